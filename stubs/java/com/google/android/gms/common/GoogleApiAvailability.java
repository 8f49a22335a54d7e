// Stand-in for Google Play services' availability check (sign-in services are not rebuilt here).
package com.google.android.gms.common;

import android.content.Context;

import com.google.android.gms.GoogleStandIn;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Only SUCCESS or SERVICE_MISSING; Play services also reports update-required or disabled.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return GoogleStandIn.isServiceAvailable() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
