/*
 * Posts token, token secret, verifier and display name to login/twitter. Its mode is a
 * caller-given string, not a LoginMode.
 */
package com.netease.mpay.oversea.task.modules.request;

public class TwitterLoginRequest extends LoginBaseRequest {
    public TwitterLoginRequest(String deviceId, String mode, String token, String tokenSecret, String verifier, String displayName) {
        super("login/twitter", deviceId, mode);
        put("token", token);
        put("token_secret", tokenSecret);
        put("verifier", verifier);
        put("display_name", displayName);
    }
}
