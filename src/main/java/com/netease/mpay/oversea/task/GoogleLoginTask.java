/*
 * Exchanges the auth code, with the mode, the optional uid and the extra fields, for a login
 * response. It stores the response as the GOOGLE account through LoginTask.saveAccount, and
 * LoginTask.performRequest then applies any refresh token the server returned.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.GoogleLoginRequest;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Logs in with a Google server auth code and saves the returned account as the stored account.
 * It never asks for a bind.
 */
public class GoogleLoginTask extends LoginTask {

    private String authCode;
    private String uid;
    private String extraId;
    private String extraData;
    private LoginMode mode;

    public GoogleLoginTask(Activity activity, String gameId, String authCode, String uid, String extraId, String extraData, LoginMode mode, LoginResultListener listener) {
        // The listener receives the auth code as its token, always with needBind false.
        super(activity, gameId, authCode, true, false, listener);
        this.authCode = authCode;
        this.uid = uid;
        this.extraId = extraId;
        this.extraData = extraData;
        this.mode = mode;
    }

    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new GoogleLoginRequest(context.device.id, mode, authCode, uid, extraId, extraData));
        // Saving first lets performRequest attach a returned refresh token to this account.
        saveAccount(context, response, LoginType.GOOGLE, mode);
        return response;
    }
}
