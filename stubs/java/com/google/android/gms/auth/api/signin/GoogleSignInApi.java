// Stand-in for Google Play services' sign-in API (sign-in services are not rebuilt here).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.GoogleStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class GoogleSignInApi {

    /** Succeeds with the signed-in account when the service is there. */
    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleStandIn.isServiceAvailable() ? GoogleStandIn.signedInAccount() : null;
        return new PendingResult<GoogleSignInResult>(new GoogleSignInResult(account));
    }
}
