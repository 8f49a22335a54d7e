/*
 * Posts to login/facebook with device_id and mode plus the Facebook user id, its token, uid,
 * extra_id and extra_data. Any null value is left out.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Sends a Facebook user id and its access token; uid names the account it may be bound to.
 */
public class FacebookLoginRequest extends LoginBaseRequest {
    public FacebookLoginRequest(String deviceId, LoginMode mode, String userId, String token, String uid, String extraId, String extraData) {
        super("login/facebook", deviceId, mode);
        put("user_id", userId);
        put("token", token);
        put("uid", uid);
        put("extra_id", extraId);
        put("extra_data", extraData);
    }
}
