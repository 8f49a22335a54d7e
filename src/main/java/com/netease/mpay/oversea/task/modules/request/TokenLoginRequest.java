/*
 * Posts to login/token with device_id, the mode name and the earlier login's refresh_token.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Logs in again with the refresh token of an earlier login.
 */
public class TokenLoginRequest extends LoginBaseRequest {
    public TokenLoginRequest(String deviceId, LoginMode mode, String refreshToken) {
        super("login/token", deviceId, mode);
        put("refresh_token", refreshToken);
    }
}
