/*
 * Storage settings of one game, loaded and saved by AccountSettingsStore. clear resets both flags
 * to false.
 */
package com.netease.mpay.oversea.data.model;

public class AccountSettings {
    public boolean storageEnabled;
    public boolean permissionRequested;

    public void clear() {
        storageEnabled = false;
        permissionRequested = false;
    }
}
