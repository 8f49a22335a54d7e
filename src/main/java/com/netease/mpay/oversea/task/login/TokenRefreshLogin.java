/*
 * Logs in again using the stored account's refresh token, running TokenLoginTask synchronously in
 * REFRESH mode. A missing account or an empty refresh token returns a code 100 failure with the
 * login-expired text, and no request is made.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.TokenLoginTask;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public class TokenRefreshLogin extends BaseLogin {

    public TokenRefreshLogin(Activity activity, LoginRequests.LoginRequest loginRequest, Account account) {
        super(activity, loginRequest, account);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        // This check runs before account.refreshToken is read, so a null account ends as a failure
        // rather than an exception.
        if (account == null || TextUtils.isEmpty(account.refreshToken)) {
            return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_expired)));
        }
        return new TokenLoginTask(
                activity,
                request.gameId,
                account.refreshToken,
                LoginMode.REFRESH,
                false,
                null
        ).executeSync();
    }

    @Override
    public void onLoginFailed(int code, ApiError error) {

    }

    @Override
    public void release() {

    }
}
