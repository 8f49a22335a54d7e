// Stand-in for the LINE SDK's login API (sign-in services are not rebuilt here).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_RESULT = "login_result";

    private LineLoginApi() {
    }

    /** Opens the stand-in LINE login screen for this channel. */
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineLoginActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineLoginResult result = intent == null ? null : (LineLoginResult) intent.getSerializableExtra(EXTRA_RESULT);
        return result != null ? result : LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, -1);
    }
}
