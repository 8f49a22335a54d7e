/*
 * Reads the current LINE access token through a client built from the application context and the
 * configured channel id. If the token is non-empty, LineLoginTask runs synchronously in REFRESH
 * mode with the stored account's uid. Any exception while reading the token, or an empty token,
 * leads to a code 100 failure with the LINE connect-error text.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.config.ConfigUtil;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.LineLoginTask;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public class LineLogin extends BaseLogin {

    public LineLogin(Activity activity, LoginRequests.LoginRequest loginRequest, Account account) {
        super(activity, loginRequest, account);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        LineApiClient lineApiClient = new LineApiClientBuilder(
                activity.getApplicationContext(), ConfigUtil.getLineChannelId(activity)).build();
        if (lineApiClient != null) {
            try {
                // Every step of this chain may throw or return null; the catch below turns any
                // such exception into the common failure return.
                String token = lineApiClient.getCurrentAccessToken().getResponseData().getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    return new LineLoginTask(activity, request.gameId, token, null, null, LoginMode.REFRESH, account.uid, false, null).executeSync();
                }
            } catch (Exception e) {
            }
        }
        // Reached both when no usable token exists and when reading it threw.
        return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_line_connect_err)));
    }

    @Override
    public void onLoginFailed(int code, ApiError error) {

    }

    @Override
    public void release() {
    }
}
