/*
 * Copies every field from a login reply with optString, so a missing field is the empty string
 * rather than null, and a non-string value is kept as its text form. Both the login calls and
 * account/refresh build it.
 */
package com.netease.mpay.oversea.task.modules.response;

import org.json.JSONObject;

/**
 * The account that a login returns, with the server's notice ("" when there is none).
 */
public class LoginResponse {
    public String uid;
    public String token;
    public String username;
    public String loginId;
    public String extra;
    public String notice;
    public String refreshToken;

    public LoginResponse(JSONObject reply) {
        uid = reply.optString("uid");
        token = reply.optString("token");
        username = reply.optString("username");
        loginId = reply.optString("login_id");
        extra = reply.optString("extra");
        notice = reply.optString("notice");
        refreshToken = reply.optString("refresh_token");
    }
}
