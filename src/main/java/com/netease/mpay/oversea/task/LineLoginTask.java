/*
 * Sends the LINE token, with the mode, the optional uid and the extra fields, and saves the
 * response as the stored LINE account. Unlike the plain LoginTask token constructor, it passes the
 * extras and stores the account.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LineLoginRequest;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Logs in with a LINE access token and saves the returned account as the stored account.
 */
public class LineLoginTask extends LoginTask {

    private String token;
    private String extraId;
    private String extraData;
    private LoginMode mode;
    private String uid;

    public LineLoginTask(Activity activity, String gameId, String token, String extraId, String extraData, LoginMode mode, String uid, boolean needBind, LoginResultListener listener) {
        // The token is handed to the listener along with the given needBind, and a loading dialog
        // is always shown.
        super(activity, gameId, token, true, needBind, listener);
        this.token = token;
        this.extraId = extraId;
        this.extraData = extraData;
        this.mode = mode;
        this.uid = uid;
    }

    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new LineLoginRequest(context.device.id, mode, token, uid, extraId, extraData));
        // Saved before performRequest compares uids, so a returned refresh token reaches this
        // account.
        saveAccount(context, response, LoginType.LINE, mode);
        return response;
    }
}
