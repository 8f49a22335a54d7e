/*
 * Decides from an error code whether a retry is worth it. ApiTask.executeSync applies the same
 * NETWORK_ERROR test inline.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiCallException;

public class ErrorChecker {
    /**
     * Only a call that did not reach the server is worth another try; the server's own answers stand.
     */
    public static boolean isRecoverable(int code) {
        return code == ApiCallException.NETWORK_ERROR;
    }
}
