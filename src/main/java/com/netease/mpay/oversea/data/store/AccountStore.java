/*
 * Keeps one account as JSON text under a single key, so each save replaces the previous account.
 */
package com.netease.mpay.oversea.data.store;

import android.content.SharedPreferences;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.tools.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's current account.
 */
public class AccountStore {
    private static final String KEY = "account";
    private final SharedPreferences preferences;

    public AccountStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The stored account, or null when none is stored. */
    public Account getAccount() {
        String text = preferences.getString(KEY, null);
        try {
            // Text that fails to parse is logged and treated as if no account were stored.
            return text == null ? null : Account.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            Logging.logStackTrace(e);
            return null;
        }
    }

    public void saveAccount(Account account) {
        try {
            // A JSONException while building the text is logged and nothing is written, so the old
            // account stays.
            preferences.edit().putString(KEY, account.toJson().toString()).commit();
        } catch (JSONException e) {
            Logging.logStackTrace(e);
        }
    }
}
