/*
 * Remembers, for each uid, the JSON text of the last role info saved, so a caller can skip
 * uploading the same info again.
 */
package com.netease.mpay.oversea.data.store;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/**
 * The last role info uploaded for each uid.
 */
public class RoleStore {
    private final SharedPreferences preferences;

    public RoleStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isUploaded(String uid, Map<String, String> roleInfo) {
        // True only when the JSON text matches the stored text exactly. A uid with nothing stored
        // gives false, e.g. for uid "42" with no "role_42" key.
        return new JSONObject(roleInfo).toString().equals(preferences.getString("role_" + uid, null));
    }

    public void saveUploaded(String uid, Map<String, String> roleInfo) {
        preferences.edit().putString("role_" + uid, new JSONObject(roleInfo).toString()).commit();
    }
}
