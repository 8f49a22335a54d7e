/*
 * Completes a Twitter login on the server using the OAuth token, token secret, verifier and
 * display name, in a given login mode. The mode's lowercased name is sent as the request's mode
 * string. The response becomes an Account of type TWITTER, combined with the locally stored
 * account through copyFrom, tagged with the mode and saved, and the response is returned to the
 * LoginTask base.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.request.TwitterLoginRequest;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import java.util.Locale;

public class TwitterLoginTask extends LoginTask {

    private String token;
    private String tokenSecret;
    private String verifier;
    private String displayName;
    private LoginMode mode;

    public TwitterLoginTask(Activity activity, String gameId, String token, String displayName, String tokenSecret, String verifier, LoginMode mode, final LoginResultListener listener) {
        // Both flags are computed here. The first is true only when both the secret and the
        // verifier are non-empty. The second is true for every mode except LOGIN and REFRESH.
        super(activity, gameId, tokenSecret, !TextUtils.isEmpty(tokenSecret) && !TextUtils.isEmpty(verifier), mode != LoginMode.LOGIN && mode != LoginMode.REFRESH, listener);
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.verifier = verifier;
        this.displayName = displayName;
        this.mode = mode;
    }


    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse loginResponse = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(new TwitterLoginRequest(context.device.id, mode.name().toLowerCase(Locale.US), token, tokenSecret, verifier, displayName));
        // The local account is read through a new LocalAccountLoader instead of context.storage,
        // before the new account is written.
        Account localAccount = new LocalAccountLoader(mActivity, mGameId).getAccountStore().getAccount();
        Account account = new Account.AccountBuilder(loginResponse.uid, loginResponse.token, loginResponse.username, loginResponse.loginId, LoginType.TWITTER, loginResponse.extra)
                .copyFrom(localAccount)
                .setLoginMode(mode)
                .build();
        context.storage.getAccountStore().saveAccount(account);

        return loginResponse;
    }
}
