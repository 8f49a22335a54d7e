/*
 * Posts to login/line with device_id and mode plus token, uid, extra_id and extra_data. A null uid
 * is left out.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Sends a LINE access token; uid names the account it is checked against, when there is one.
 */
public class LineLoginRequest extends LoginBaseRequest {
    public LineLoginRequest(String deviceId, LoginMode mode, String token, String uid, String extraId, String extraData) {
        super("login/line", deviceId, mode);
        put("token", token);
        put("uid", uid);
        put("extra_id", extraId);
        put("extra_data", extraData);
    }
}
