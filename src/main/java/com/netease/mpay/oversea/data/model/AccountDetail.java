/*
 * Holds the name shown for an account; AccountDetailLoader fills it from the username.
 */
package com.netease.mpay.oversea.data.model;

public class AccountDetail {
    public String displayName;

    public AccountDetail(String displayName) {
        this.displayName = displayName;
    }
}
