/*
 * Reads login settings from the SdkConfig held by SdkContext, and asks Google Play services
 * whether it can be used.
 */
package com.netease.mpay.oversea.config;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.mpay.oversea.SdkContext;

public class ConfigUtil {
    public static String getLineChannelId(Activity activity) {
        // Needs SdkContext.init to have run first; before it, getInstance is null and this throws
        // a NullPointerException, as isGoogleLoginSupported does too.
        return SdkContext.getInstance().getConfig().lineChannelId;
    }

    public static boolean isGoogleServiceAvailable(Activity activity) {
        // Any result other than SUCCESS, such as services that are missing or out of date, counts
        // as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isGoogleLoginSupported(Activity activity) {
        return SdkContext.getInstance().getConfig().googleLoginSupported;
    }
}
