/*
 * Logs in again silently with Amazon's login SDK and blocks the calling thread while it waits.
 * login() requests an access token for the scopes configured for AMAZON, then polls for the
 * asynchronous callback. If a token arrived, it runs AmazonLoginTask synchronously in REFRESH mode
 * with the stored account's uid. Otherwise it returns a code 100 failure with the Amazon
 * connect-error text. The callback and the polling loop share the token and done fields.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.AmazonLoginTask;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;

public class AmazonLogin extends BaseLogin {

    /**
     * Written on the SDK callback thread and read by the polling loop, hence volatile; it stays
     * empty unless a non-empty token arrives.
     */
    private volatile String token = "";

    private volatile boolean done = false;

    public AmazonLogin(Activity activity, LoginRequests.LoginRequest loginRequest, Account account) {
        super(activity, loginRequest, account);
    }

    /**
     * Maps the configured scope names onto ProfileScope values and ignores unknown names,
     * defaulting to the profile scope. For example, ["profile:user_id", "email"] yields only
     * userId, while null, empty or all-unknown configurations yield [profile].
     */
    private Scope[] buildScopes() {
        ArrayList<Scope> list = new ArrayList<>();
        ArrayList<String> scopes = SdkContext.getInstance().getConfig().getScopes(LoginType.AMAZON);
        if (scopes != null && !scopes.isEmpty()) {
            if (scopes.contains("profile")) {
                list.add(ProfileScope.profile());
            }
            if (scopes.contains("profile:user_id")) {
                list.add(ProfileScope.userId());
            }
            if (scopes.contains("postal_code")) {
                list.add(ProfileScope.postalCode());
            }
        }
        if (list.isEmpty()) {
            return new Scope[]{ProfileScope.profile()};
        } else {
            return list.toArray(new Scope[list.size()]);
        }
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        Logging.log("amazon service: getToken");
        final Scope[] scopes = buildScopes();
        AuthorizationManager.getToken(activity, scopes, new Listener<AuthorizeResult, AuthError>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                handleResult(result);
            }

            @Override
            public void onError(AuthError authError) {
                handleError(authError);
            }

            public void handleResult(AuthorizeResult result) {
                if (result != null && !TextUtils.isEmpty(result.getAccessToken())) {
                    token = result.getAccessToken();
                }
                // Done is set whether or not a token came back, so a success without a token ends
                // the wait early and then fails.
                done = true;
            }

            public void handleError(AuthError authError) {
                // On error the token stays empty, which leads to the connect-error failure below.
                done = true;
            }
        });

        // wait at most ten rounds of 400 ms for the token callback
        int count = 10;
        // The countdown allows at most ten sleeps of about four seconds in total. If the callback
        // never arrives, the token is still empty and the login fails.
        while (count-- > 0 && !done) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
        }
        if (TextUtils.isEmpty(token)) {
            return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_amazon_connect_err)));
        } else {
            // executeSync returns the task's outcome directly as this login's StInfo.
            return new AmazonLoginTask(activity, request.gameId, token, null, null, LoginMode.REFRESH, account.uid, false, null).executeSync();
        }

    }

    /**
     * Nothing extra is done on failure; the caller receives the failure through the returned
     * StInfo.
     */
    @Override
    public void onLoginFailed(int code, ApiError error) {

    }

    @Override
    public void release() {
    }
}
