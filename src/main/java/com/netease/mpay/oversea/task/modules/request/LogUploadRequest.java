/*
 * Uploads a logs string for an account on log/upload with its uid and token. The reply's message,
 * empty when missing, comes back as a StringResponse.
 */
package com.netease.mpay.oversea.task.modules.request;

import com.netease.mpay.oversea.task.modules.response.StringResponse;

import org.json.JSONObject;

public class LogUploadRequest extends ServerRequest<StringResponse> {
    public LogUploadRequest(String deviceId, String uid, String token, String logs) {
        super("log/upload", deviceId);
        put("uid", uid);
        put("token", token);
        put("logs", logs);
    }

    @Override
    public StringResponse parse(JSONObject reply) {
        return new StringResponse(reply.optString("message"));
    }
}
