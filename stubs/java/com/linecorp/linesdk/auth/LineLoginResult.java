// Stand-in for the LINE SDK's login result (sign-in services are not rebuilt here).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

import java.io.Serializable;

/**
 * Serializable in this stub so it can travel as an intent extra; the LINE SDK's LineLoginResult is
 * Parcelable instead.
 */
public class LineLoginResult implements Serializable {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    private LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    static LineLoginResult success(String accessToken) {
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(new LineAccessToken(accessToken)), new LineApiError(-1));
    }

    static LineLoginResult error(LineApiResponseCode code, int httpResponseCode) {
        return new LineLoginResult(code, null, new LineApiError(httpResponseCode));
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** Null unless the login succeeded. */
    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
