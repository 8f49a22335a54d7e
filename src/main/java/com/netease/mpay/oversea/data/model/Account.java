/*
 * Holds one account and converts it to and from the JSON text that AccountStore keeps.
 * AccountBuilder fills the fields from a login response or from parsed JSON. copyFrom carries over
 * the refresh token and login mode, which the constructor does not set.
 */
package com.netease.mpay.oversea.data.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account a game is logged in with: its uid, session token and the channel it came from.
 */
public class Account {
    public String uid;
    public String token;
    public String username;
    public String loginId;
    public LoginType loginType;
    public String extra;
    public String refreshToken;
    public LoginMode loginMode;

    public boolean isValid() {
        // An account without a login type is not valid, e.g. one whose stored login_type was 0 or
        // a number no channel has.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && loginType != null;
    }

    public JSONObject toJson() throws JSONException {
        // A null loginType is written as 0. Passing a null value to put removes the key, so null
        // strings and a null mode leave their keys out.
        return new JSONObject().put("uid", uid).put("token", token).put("username", username)
                .put("login_id", loginId).put("login_type", loginType == null ? 0 : loginType.getValue())
                .put("extra", extra).put("refresh_token", refreshToken)
                .put("login_mode", loginMode == null ? null : loginMode.name());
    }

    public static Account fromJson(JSONObject json) {
        // Missing keys come back as null through the null fallbacks. A missing login_type reads as
        // 0, which fromValue turns into null.
        String mode = json.optString("login_mode", null);
        return new AccountBuilder(json.optString("uid", null), json.optString("token", null),
                json.optString("username", null), json.optString("login_id", null),
                LoginType.fromValue(json.optInt("login_type")), json.optString("extra", null))
                .setRefreshToken(json.optString("refresh_token", null))
                .setLoginMode(mode == null ? null : LoginMode.valueOf(mode))
                .build();
    }

    public static class AccountBuilder {
        private final Account account = new Account();

        public AccountBuilder(String uid, String token, String username, String loginId, LoginType loginType, String extra) {
            account.uid = uid;
            account.token = token;
            account.username = username;
            account.loginId = loginId;
            account.loginType = loginType;
            account.extra = extra;
        }

        /**
         * Takes from the given account what the constructor does not set; a null account gives nothing.
         */
        public AccountBuilder copyFrom(Account other) {
            if (other != null) {
                account.refreshToken = other.refreshToken;
                account.loginMode = other.loginMode;
            }
            return this;
        }

        public AccountBuilder setLoginType(LoginType loginType) {
            account.loginType = loginType;
            return this;
        }

        public AccountBuilder setLoginMode(LoginMode loginMode) {
            account.loginMode = loginMode;
            return this;
        }

        public AccountBuilder setRefreshToken(String refreshToken) {
            account.refreshToken = refreshToken;
            return this;
        }

        /**
         * Returns the same Account object every time, so setters called after build change an
         * account already handed out.
         */
        public Account build() {
            return account;
        }
    }
}
