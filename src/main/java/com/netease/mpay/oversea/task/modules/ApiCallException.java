/*
 * Carries a failed call's code and its ApiError together. The exception message is the error's
 * reason, so the error must not be null.
 */
package com.netease.mpay.oversea.task.modules;

/**
 * A failed call: the server's failure code, NETWORK_ERROR when the server could not be reached or
 * read, or FAILED for a failure found before any request.
 */
public class ApiCallException extends Exception {
    public static final int FAILED = -1;
    public static final int NETWORK_ERROR = -2;

    private final int code;
    private final ApiError error;

    public ApiCallException(ApiError error) {
        this(FAILED, error);
    }

    /**
     * Any code is accepted. ServerApi passes the server's own non-zero code here, or
     * NETWORK_ERROR.
     */
    public ApiCallException(int code, ApiError error) {
        super(error.reason);
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public ApiError getError() {
        return error;
    }
}
