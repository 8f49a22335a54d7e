/*
 * Logs in again silently with Google Play services, blocking the calling thread. The constructor
 * builds a GoogleApiClient with this object as both connection listeners and starts connecting
 * right away. login() waits on this object's monitor until one of the three callbacks sets
 * connected, then checks the recorded connection result. Next it runs a silent sign-in for a
 * server auth code and exchanges that code through GoogleLoginTask in REFRESH mode. The
 * connectionResult and connected fields are shared between the callback thread and login() under
 * that monitor, and release() disconnects the client.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.config.ConfigUtil;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.GoogleLoginTask;
import com.netease.mpay.oversea.task.handlers.GoogleClientHelper;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.concurrent.TimeUnit;

public class GoogleLogin extends BaseLogin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient client;
    /**
     * Starts as a non-success SIGN_IN_REQUIRED result, and each callback replaces it before
     * login() reads it.
     */
    private ConnectionResult connectionResult;

    /**
     * Only the three connection callbacks set this to true, and it never returns to false.
     */
    private boolean connected = false;

    public GoogleLogin(Activity activity, LoginRequests.LoginRequest loginRequest, Account account) {
        super(activity, loginRequest, account);
        client = buildClient(activity);
        connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        // The connection starts before login() is called. A callback that fires first is not lost,
        // because login() checks the flag before waiting.
        client.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    private GoogleApiClient buildClient(Activity activity) {
        return GoogleClientHelper.createClient(activity, this, this);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        // Without both Play services availability and configured Google login support, no wait
        // happens and the unsupported failure is returned.
        if (ConfigUtil.isGoogleServiceAvailable(activity) && ConfigUtil.isGoogleLoginSupported(activity)) {
            // block until one of the connection callbacks has reported
            synchronized (this) {
                while (!connected) {
                    try {
                        // Each wait lasts at most 15 s, but the loop only exits once connected is
                        // true. An interrupt stores SIGN_IN_FAILED and keeps waiting, and a later
                        // callback's result replaces it.
                        wait(15000);
                    } catch (InterruptedException e) {
                        connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
                        Logging.log(e.getMessage());
                    }
                }
            }
            if (connectionResult == null || !connectionResult.isSuccess()) {
                Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
                return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
            }
            // Runs outside the synchronized block and blocks for up to 15 seconds.
            GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(client).await(15, TimeUnit.SECONDS);
            String authCode = null;
            // An auth code is taken only from a successful result that has an account. Anything
            // else leaves it null, which leads to the connect-error failure.
            if (result.isSuccess() && result.getSignInAccount() != null) {
                authCode = result.getSignInAccount().getServerAuthCode();
            }
            Logging.log("QA", "authCode empty = " + TextUtils.isEmpty(authCode));
            if (TextUtils.isEmpty(authCode)) {
                Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
                return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
            }
            // Here the auth code comes before the stored account's uid, unlike the other
            // providers' task argument order.
            return new GoogleLoginTask(
                    activity,
                    request.gameId,
                    authCode,
                    account.uid,
                    null,
                    null,
                    LoginMode.REFRESH,
                    null
            ).executeSync();
        }
        Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_unsupported));
        return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_unsupported)));
    }


    @Override
    public void onLoginFailed(int code, ApiError error) {

    }

    @Override
    public void release() {
        // Disconnects the client started in the constructor; login() is expected to have returned
        // before this is called.
        client.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        synchronized (this) {
            // Which API's connection result counts depends on whether the Games API is enabled in
            // the configuration.
            if (SdkContext.getInstance().getConfig().isGamesApiEnabled()) {
                connectionResult = client.getConnectionResult(Games.API);
            } else {
                connectionResult = client.getConnectionResult(Auth.GOOGLE_SIGN_IN_API);
            }
            connected = true;
            notify();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        synchronized (this) {
            // A suspension counts as a failed connection but still wakes login(), so it never
            // waits for a result that will not come.
            connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
            connected = true;
            notify();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        synchronized (this) {
            // The parameter shadows the field, hence this.connectionResult.
            this.connectionResult = connectionResult;
            connected = true;
            notify();
        }
    }
}
