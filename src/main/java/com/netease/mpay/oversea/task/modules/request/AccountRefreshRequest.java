/*
 * Refreshes an account on account/refresh with its token, uid and login type value, and reads the
 * reply as a full LoginResponse. A null loginType throws during construction, before any request.
 */
package com.netease.mpay.oversea.task.modules.request;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.json.JSONObject;

public class AccountRefreshRequest extends ServerRequest<LoginResponse> {
    public AccountRefreshRequest(String deviceId, String token, String uid, LoginType loginType) {
        super("account/refresh", deviceId);
        put("token", token);
        put("uid", uid);
        put("login_type", loginType.getValue());
    }

    @Override
    public LoginResponse parse(JSONObject reply) {
        return new LoginResponse(reply);
    }
}
