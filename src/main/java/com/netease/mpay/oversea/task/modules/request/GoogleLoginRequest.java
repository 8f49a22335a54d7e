/*
 * Posts to login/google with device_id and mode plus auth_code, uid, extra_id and extra_data. Any
 * null value is left out.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Sends a Google server auth code; uid names the account it may be bound to.
 */
public class GoogleLoginRequest extends LoginBaseRequest {
    public GoogleLoginRequest(String deviceId, LoginMode mode, String authCode, String uid, String extraId, String extraData) {
        super("login/google", deviceId, mode);
        put("auth_code", authCode);
        put("uid", uid);
        put("extra_id", extraId);
        put("extra_data", extraData);
    }
}
