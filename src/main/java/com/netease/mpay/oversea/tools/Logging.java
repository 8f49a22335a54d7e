/*
 * Writes debug lines to Android's log under the tag "mpay" unless another tag is given.
 * String.valueOf lets a null message print as "null".
 */
package com.netease.mpay.oversea.tools;

import android.util.Log;

public class Logging {
    private static final String TAG = "mpay";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logStackTrace(Exception e) {
        // Logged at warning level with the full stack trace, under the default tag.
        Log.w(TAG, e);
    }
}
