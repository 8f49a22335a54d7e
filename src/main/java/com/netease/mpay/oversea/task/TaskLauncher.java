/*
 * Starts a guest login as a LoginTask whose request step calls the server's guest endpoint with
 * this device's id and then stores the account. The task's listener turns the outcome into a
 * LoginSuccessEvent or a LoginFailEvent. It passes that event, with the request's callback id, to
 * a LoginEventCallback, which reaches the game's registered listener and finishes the activity.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.handlers.BaseHandler;
import com.netease.mpay.oversea.task.handlers.LoginEvent;
import com.netease.mpay.oversea.task.handlers.LoginRequests.LoginRequest;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.GuestLoginRequest;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public class TaskLauncher {

    /**
     * Logs in this device's guest account and saves it as the stored account. The outcome goes to
     * the game's listener of the request's callback id and ends the SDK screen given as activity.
     */
    public static void launchGuestLogin(Activity activity, final LoginRequest request) {
        final BaseHandler.LoginEventCallback callback = new BaseHandler.LoginEventCallback(activity);
        // A guest login starts with no credential, so null fills the slot where TokenLoginTask
        // passes its refresh token. The bind flag is false.
        new LoginTask(activity, request.gameId, null, true, false, new LoginResultListener() {
            @Override
            public void onLoginResult(String token, LoginResponse response, boolean needBind) {
                // The listener's token is the starting credential, so for a guest login the
                // event's token is null. sessionToken, uid and extra come from the server's
                // LoginResponse.
                callback.onEvent(new LoginEvent.LoginSuccessEvent(request.loginMode, token, response.uid, LoginType.GUEST, response.token, response.extra), request.getCallbackId());
            }

            @Override
            public void onError(int code, ApiError error) {
                callback.onEvent(new LoginEvent.LoginFailEvent(request.loginMode, error), request.getCallbackId());
            }
        }) {
            @Override
            protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
                LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new GuestLoginRequest(context.device.id, request.loginMode));
                // A failed fetch throws before this line, so a failed login saves nothing. A
                // successful one is saved as GUEST with the request's mode.
                saveAccount(context, response, LoginType.GUEST, request.loginMode);
                return response;
            }
        }.execute();
    }
}
