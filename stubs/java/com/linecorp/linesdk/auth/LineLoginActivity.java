// Stand-in for the LINE SDK's login screen: answers at once from LineStandIn's device state.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineStandIn;

public class LineLoginActivity extends Activity {

    /**
     * This screen finishes inside onCreate without showing anything, unlike the real LINE login,
     * which waits for the user in the LINE app or a browser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID);
        String token = LineStandIn.signedInUser();
        Integer failure = LineStandIn.loginFailure();
        LineLoginResult result;
        if (token != null) {
            LineStandIn.setCurrentAccessToken(channelId, token);
            result = LineLoginResult.success(token);
        } else if (failure != null) {
            result = LineLoginResult.error(LineApiResponseCode.SERVER_ERROR, failure);
        } else {
            result = LineLoginResult.error(LineApiResponseCode.CANCEL, -1);
        }
        setResult(result.getResponseCode() == LineApiResponseCode.SUCCESS ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra(LineLoginApi.EXTRA_RESULT, result));
        finish();
    }
}
