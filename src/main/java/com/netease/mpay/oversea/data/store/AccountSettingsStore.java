/*
 * Keeps the two storage flags in the game's extra preferences file, next to the role and log data.
 */
package com.netease.mpay.oversea.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.AccountSettings;

public class AccountSettingsStore {
    private final SharedPreferences preferences;

    public AccountSettingsStore(Context context, String gameId) {
        preferences = LocalAccountLoader.extraPreferences(context, gameId);
    }

    public AccountSettings load() {
        AccountSettings settings = new AccountSettings();
        // Both flags read false until save has run once.
        settings.storageEnabled = preferences.getBoolean("storage_enabled", false);
        settings.permissionRequested = preferences.getBoolean("permission_requested", false);
        return settings;
    }

    public void save(AccountSettings settings) {
        // Both flags go in one edit, and commit writes them synchronously before returning.
        preferences.edit().putBoolean("storage_enabled", settings.storageEnabled)
                .putBoolean("permission_requested", settings.permissionRequested).commit();
    }
}
