/*
 * The refresh token has two roles. It is handed to LoginTask as the starting credential that the
 * listener later sees, and it is sent to the server with the device id and the mode.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.request.TokenLoginRequest;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Logs in again with a refresh token and saves the returned account as the stored account. The
 * server does not say the channel, so the stored account's login type is kept.
 */
public class TokenLoginTask extends LoginTask {

    private String refreshToken;
    private LoginMode mode;

    public TokenLoginTask(Activity activity, String gameId, String refreshToken, LoginMode mode, boolean needBind, LoginResultListener listener) {
        super(activity, gameId, refreshToken, true, needBind, listener);
        this.refreshToken = refreshToken;
        this.mode = mode;
    }

    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new TokenLoginRequest(context.device.id, mode, refreshToken));
        // Read before saving, so this is still the earlier login's account, whose login type the
        // new one keeps. With no stored account, the type passed is null.
        Account stored = context.storage.getAccountStore().getAccount();
        saveAccount(context, response, stored != null ? stored.loginType : null, mode);
        return response;
    }
}
