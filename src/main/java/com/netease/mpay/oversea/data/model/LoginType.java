/*
 * Login channels with the fixed numbers stored in an account's login_type. Changing a number
 * breaks accounts that are already stored.
 */
package com.netease.mpay.oversea.data.model;

public enum LoginType {
    GUEST(1), LINE(2), TWITTER(3), AMAZON(4), FACEBOOK(5), GOOGLE(6);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all values; a number no channel has, e.g. 0, gives null.
     */
    public static LoginType fromValue(int value) {
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
