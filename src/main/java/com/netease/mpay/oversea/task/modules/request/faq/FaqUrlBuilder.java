/*
 * Builds the FAQ page URL from the configured server address. Uri.Builder encodes each query
 * value, and a null uid is left out.
 */
package com.netease.mpay.oversea.task.modules.request.faq;

import android.content.Context;
import android.net.Uri;

import com.netease.mpay.oversea.SdkContext;

public class FaqUrlBuilder {
    /**
     * The FAQ page on the configured server: "faq?game_id=..&record=..[&uid=..]&style=..".
     */
    public static String buildFaqUrl(Context context, String gameId, String record, String uid, int style) {
        // serverUrl is joined to "faq" as plain text, so it must end with its own slash, as the
        // request paths in ServerApi also require.
        Uri.Builder builder = Uri.parse(SdkContext.getInstance().getConfig().serverUrl + "faq").buildUpon()
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("record", record);
        if (uid != null) {
            builder.appendQueryParameter("uid", uid);
        }
        return builder.appendQueryParameter("style", String.valueOf(style)).build().toString();
    }
}
