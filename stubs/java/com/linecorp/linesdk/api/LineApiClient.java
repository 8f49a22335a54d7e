// Stand-in for the LINE SDK's API client (sign-in services are not rebuilt here).
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineStandIn;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Response data is null when no token is held for the channel. */
    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        String token = LineStandIn.currentAccessToken(channelId);
        return new LineApiResponse<LineAccessToken>(token == null ? null : new LineAccessToken(token));
    }
}
