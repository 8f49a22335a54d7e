/*
 * Queries an account on account/query by uid, token and numeric login type. The reply's login_id
 * and extra become an AccountQueryResponse, each empty when missing.
 */
package com.netease.mpay.oversea.task.modules.request;

import com.netease.mpay.oversea.task.modules.response.AccountQueryResponse;

import org.json.JSONObject;

public class AccountQueryRequest extends ServerRequest<AccountQueryResponse> {
    public AccountQueryRequest(String deviceId, String uid, String token, int loginType) {
        super("account/query", deviceId);
        put("uid", uid);
        put("token", token);
        put("login_type", loginType);
    }

    @Override
    public AccountQueryResponse parse(JSONObject reply) {
        return new AccountQueryResponse(reply.optString("login_id"), reply.optString("extra"));
    }
}
