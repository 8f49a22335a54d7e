// Stand-in for the LINE SDK's device state (who is signed in to LINE, tokens held per channel); set by tests and examples.
package com.linecorp.linesdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LineStandIn {
    private static volatile String userToken;
    private static volatile Integer failureCode;
    private static final Map<String, String> currentTokens = Collections.synchronizedMap(new HashMap<String, String>());

    private LineStandIn() {
    }

    /** The next LINE login screen signs in a user with this access token. */
    public static void setSignedInUser(String accessToken) {
        userToken = accessToken;
        failureCode = null;
    }

    /** The next LINE login screen fails with this HTTP response code. */
    public static void setLoginFailure(int httpResponseCode) {
        failureCode = httpResponseCode;
        userToken = null;
    }

    /** The token the LINE client of this channel currently holds (null: none). */
    public static void setCurrentAccessToken(String channelId, String accessToken) {
        currentTokens.put(channelId, accessToken);
    }

    public static void reset() {
        userToken = null;
        failureCode = null;
        currentTokens.clear();
    }

    // Read by the stand-in SDK classes.
    public static String signedInUser() {
        return userToken;
    }

    public static Integer loginFailure() {
        return failureCode;
    }

    public static String currentAccessToken(String channelId) {
        return currentTokens.get(channelId);
    }
}
