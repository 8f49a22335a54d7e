/*
 * faqUrl is set after construction, as ServerApi does, and stays null otherwise.
 */
package com.netease.mpay.oversea.task.modules;

/**
 * Why a call failed, in words for the player, with an optional FAQ page.
 */
public class ApiError {
    public String reason;
    public String faqUrl;

    public ApiError(String reason) {
        this.reason = reason;
    }
}
