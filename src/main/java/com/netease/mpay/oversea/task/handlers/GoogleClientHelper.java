/*
 * Builds a GoogleApiClient for a screen's Google sign-in, wiring in the given connection and
 * failure callbacks. Whether the Games API is added is read from the SDK's config on each call.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.SdkContext;

public class GoogleClientHelper {
    /**
     * A client for Google sign-in, with the Games API too when the settings enable it.
     */
    public static GoogleApiClient createClient(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API);
        // Checked when the client is built, so a config change affects only clients built
        // afterwards.
        if (SdkContext.getInstance().getConfig().isGamesApiEnabled()) {
            builder.addApi(Games.API);
        }
        return builder.build();
    }
}
