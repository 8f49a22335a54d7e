/*
 * Holds the message of a log/upload reply, empty when absent.
 */
package com.netease.mpay.oversea.task.modules.response;

public class StringResponse {
    public final String message;

    public StringResponse(String message) {
        this.message = message;
    }
}
