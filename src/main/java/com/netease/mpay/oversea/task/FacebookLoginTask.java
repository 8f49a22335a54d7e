/*
 * Sends the Facebook user id and access token, with the mode, the optional uid and the extra
 * fields, as a login request. It then saves the response as the stored FACEBOOK account through
 * LoginTask.saveAccount. LoginTask.performRequest then applies any refresh token the server
 * returned.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.FacebookLoginRequest;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

/**
 * Logs in with a Facebook user id and access token and saves the returned account as the stored account.
 */
public class FacebookLoginTask extends LoginTask {

    private String userId;
    private String token;
    private String extraId;
    private String extraData;
    private LoginMode mode;
    private String uid;

    public FacebookLoginTask(Activity activity, String gameId, String userId, String token, String extraId, String extraData, LoginMode mode, String uid, boolean needBind, LoginResultListener listener) {
        // The listener receives the access token, not the user id.
        super(activity, gameId, token, true, needBind, listener);
        this.userId = userId;
        this.token = token;
        this.extraId = extraId;
        this.extraData = extraData;
        this.mode = mode;
        this.uid = uid;
    }

    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new FacebookLoginRequest(context.device.id, mode, userId, token, uid, extraId, extraData));
        // Saving before returning lets performRequest find the new account under the response uid.
        saveAccount(context, response, LoginType.FACEBOOK, mode);
        return response;
    }
}
