/*
 * Turns a LoginResultListener into the ServerApiCallback that ApiTask calls, and runs requestLogin
 * inside performRequest. Subclasses build the request for their channel and call saveAccount.
 * performRequest then updates the stored account's refresh token. The token constructor sets the
 * mode and uid used by the default LINE request.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LineLoginRequest;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

/**
 * A login call. On success the listener gets the credential token the task was made with, the
 * server's response and the bind flag; on failure the code and error. A refresh token that the
 * server returns is kept on the stored account of the same uid.
 * By itself (the token constructor) it checks a LINE token against the given uid and stores nothing.
 */
public class LoginTask extends ApiTask {
    private final String token;
    private LoginMode mode;
    private String uid;

    /**
     * showProgress shows a loading dialog while execute() runs; needBind is handed to the listener.
     */
    public LoginTask(Activity activity, String gameId, String token, boolean showProgress, final boolean needBind, final LoginResultListener listener) {
        // A null listener gives a null callback, so the outcome is dropped.
        super(activity, gameId, null, listener == null ? null : new ServerApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // token here is the constructor parameter, captured by the callback before the
                // field is set.
                listener.onLoginResult(token, result, needBind);
            }

            @Override
            public void onFailure(int code, ApiError error) {
                listener.onError(code, error);
            }
        });
        this.token = token;
        if (showProgress) {
            setProgress(LoadingDialog.create(activity, false));
        }
    }

    public LoginTask(Activity activity, String gameId, String token, LoginMode mode, String uid, LoginResultListener listener) {
        // needBind is true for every mode except LOGIN, including a null mode.
        this(activity, gameId, token, true, mode != LoginMode.LOGIN, listener);
        this.mode = mode;
        this.uid = uid;
    }

    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        // Passes null for both extra fields and does not call saveAccount.
        return new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new LineLoginRequest(context.device.id, mode, token, uid, null, null));
    }

    /**
     * Saves the returned account as the stored one, with this type and mode.
     */
    protected void saveAccount(LoginTaskContext context, LoginResponse response, LoginType type, LoginMode mode) {
        // copyFrom takes the refresh token and mode from the account stored before this login.
        // setLoginMode then replaces the mode, so only the old refresh token survives.
        Account account = new Account.AccountBuilder(response.uid, response.token, response.username, response.loginId, type, response.extra)
                .copyFrom(context.storage.getAccountStore().getAccount())
                .setLoginMode(mode)
                .build();
        context.storage.getAccountStore().saveAccount(account);
    }

    @Override
    protected Object performRequest(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = requestLogin(context);
        Account account = context.storage.getAccountStore().getAccount();
        // For example, a stored uid "A" with refresh token "r1" and a response for uid "A" with
        // "r2" leaves "r2" stored. An empty response refresh token keeps "r1", and an account
        // stored under a different uid is left as it is.
        if (!TextUtils.isEmpty(response.refreshToken) && account != null && TextUtils.equals(account.uid, response.uid)) {
            account.refreshToken = response.refreshToken;
            context.storage.getAccountStore().saveAccount(account);
        }
        return response;
    }
}
