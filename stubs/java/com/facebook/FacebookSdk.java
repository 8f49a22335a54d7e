// Stand-in for the Facebook SDK's entry point (sign-in services are not rebuilt here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Nothing to load: the current token is the device state kept by AccessToken. */
    public static void sdkInitialize(Context context) {
    }
}
