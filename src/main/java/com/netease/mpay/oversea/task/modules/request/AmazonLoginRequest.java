/*
 * Posts to login/amazon with device_id and mode plus token, uid, extra_id and extra_data. Any null
 * value is left out.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Sends a Login with Amazon access token; uid names the account it may be bound to.
 */
public class AmazonLoginRequest extends LoginBaseRequest {
    public AmazonLoginRequest(String deviceId, LoginMode mode, String token, String uid, String extraId, String extraData) {
        super("login/amazon", deviceId, mode);
        put("token", token);
        put("uid", uid);
        put("extra_id", extraId);
        put("extra_data", extraData);
    }
}
