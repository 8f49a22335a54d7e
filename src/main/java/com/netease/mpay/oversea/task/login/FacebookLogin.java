/*
 * Reuses the access token already cached by the Facebook SDK to log in again, without showing any
 * user interface. The SDK is initialized and its current token is checked for a user id and a
 * token string. If either is missing, a code 100 failure with the connect-error text is logged
 * under the "QA" tag and returned. Otherwise FacebookLoginTask runs synchronously in REFRESH mode
 * with the stored account's uid.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.FacebookLoginTask;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

public class FacebookLogin extends BaseLogin {

    public FacebookLogin(Activity activity, LoginRequests.LoginRequest loginRequest, Account account) {
        super(activity, loginRequest, account);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        // Initialization comes before getCurrentAccessToken so the cached token can be read.
        FacebookSdk.sdkInitialize(activity);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || TextUtils.isEmpty(accessToken.getUserId()) ||
                TextUtils.isEmpty(accessToken.getToken())) {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err));
            return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err)));
        } else {

            // Sends the Facebook user id and token string; the stored account's uid follows the
            // REFRESH mode argument.
            return new FacebookLoginTask(
                    activity,
                    request.gameId,
                    accessToken.getUserId(),
                    accessToken.getToken(),
                    null,
                    null,
                    LoginMode.REFRESH,
                    account.uid,
                    false,
                    null
            ).executeSync();
        }
    }

    /**
     * Left empty; failures reach the caller only through the StInfo returned by login().
     */
    @Override
    public void onLoginFailed(int code, ApiError error) {

    }

    @Override
    public void release() {

    }
}
