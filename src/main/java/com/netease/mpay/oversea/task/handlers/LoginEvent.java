/*
 * Three outcomes of a login screen share the mode the login ran in: success with the account
 * fields, a retryable warning with its error, and a failure whose error may be null. TaskLauncher
 * builds success and failure events, and a LoginEventCallback delivers them to the game's
 * listener.
 */
package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;

/**
 * The outcome of a login screen, as the game's listener gets it.
 */
public abstract class LoginEvent {
    public final LoginMode mode;

    LoginEvent(LoginMode mode) {
        this.mode = mode;
    }

    /** token is the channel credential the login used; sessionToken the server's session token. */
    public static class LoginSuccessEvent extends LoginEvent {
        public final String token;
        public final String uid;
        public final LoginType loginType;
        public final String sessionToken;
        public final String extra;

        /**
         * In TaskLauncher, uid, sessionToken and extra all come from one LoginResponse, and
         * loginType is fixed by the kind of login that ran.
         */
        public LoginSuccessEvent(LoginMode mode, String token, String uid, LoginType loginType, String sessionToken, String extra) {
            super(mode);
            this.token = token;
            this.uid = uid;
            this.loginType = loginType;
            this.sessionToken = sessionToken;
            this.extra = extra;
        }
    }

    /** The login did not go through but may be tried again. */
    public static class LoginWarnEvent extends LoginEvent {
        public final ApiError error;

        public LoginWarnEvent(LoginMode mode, ApiError error) {
            super(mode);
            this.error = error;
        }
    }

    /** error is null when the player gave up. */
    public static class LoginFailEvent extends LoginEvent {
        public final ApiError error;

        /**
         * Gives the null error that marks a player giving up, as opposed to a failed call.
         */
        public LoginFailEvent(LoginMode mode) {
            this(mode, null);
        }

        public LoginFailEvent(LoginMode mode, ApiError error) {
            super(mode);
            this.error = error;
        }
    }
}
