/*
 * Holds the login id and extra text from an account/query reply, each empty rather than null when
 * the server left it out.
 */
package com.netease.mpay.oversea.task.modules.response;

public class AccountQueryResponse {
    private final String loginId;
    private final String extra;

    public AccountQueryResponse(String loginId, String extra) {
        this.loginId = loginId;
        this.extra = extra;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getExtra() {
        return extra;
    }
}
