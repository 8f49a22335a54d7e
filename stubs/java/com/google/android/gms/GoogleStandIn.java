// Stand-in for Google Play services' device state (is the service there, the signed-in account); set by tests and examples.
package com.google.android.gms;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleStandIn {
    private static volatile boolean serviceAvailable;
    private static volatile GoogleSignInAccount account;

    private GoogleStandIn() {
    }

    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /** Signs in an account whose silent sign-in yields this server auth code. */
    public static void setSignedInAccount(String serverAuthCode) {
        account = new GoogleSignInAccount(serverAuthCode);
    }

    /** No service, no account. */
    public static void reset() {
        serviceAvailable = false;
        account = null;
    }

    // Read by the stand-in SDK classes.
    public static boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public static GoogleSignInAccount signedInAccount() {
        return account;
    }
}
