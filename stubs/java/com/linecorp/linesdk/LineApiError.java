// Stand-in for the LINE SDK's error data in a login result (sign-in services are not rebuilt here).
package com.linecorp.linesdk;

import java.io.Serializable;

public class LineApiError implements Serializable {
    private final int httpResponseCode;

    /** -1 when no HTTP exchange failed. */
    public LineApiError(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
