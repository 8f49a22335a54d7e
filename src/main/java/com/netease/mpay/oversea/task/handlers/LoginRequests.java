/*
 * Holds the request objects handed to login screens. They are Serializable, so they can be put in
 * an Intent or Bundle, and each carries the id that BaseHandler.register returned for the game's
 * listener.
 */
package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;

import java.io.Serializable;

public class LoginRequests {

    /**
     * What a login screen is asked to do; its outcome goes to the listener of callbackId.
     */
    public static class LoginRequest implements Serializable {
        public final String gameId;
        public final LoginMode loginMode;
        /**
         * The id only means something in the process whose BaseHandler registered it, since the
         * listener table is a static map.
         */
        private final int callbackId;

        public LoginRequest(String gameId, LoginMode loginMode, int callbackId) {
            this.gameId = gameId;
            this.loginMode = loginMode;
            this.callbackId = callbackId;
        }

        public int getCallbackId() {
            return callbackId;
        }
    }

    /**
     * A login request that also sends the game's extra id and data to the server.
     */
    public static class ExtendedLoginRequest extends LoginRequest {
        public final String extraId;
        public final String extraData;

        /**
         * These match the extra_id and extra_data parameters that the channel login requests send.
         */
        public ExtendedLoginRequest(String gameId, LoginMode loginMode, int callbackId, String extraId, String extraData) {
            super(gameId, loginMode, callbackId);
            this.extraId = extraId;
            this.extraData = extraData;
        }
    }
}
