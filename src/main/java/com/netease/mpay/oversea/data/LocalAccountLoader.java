/*
 * Maps a game id to its two SharedPreferences files and wraps them in stores. Every getter opens
 * the file again and builds a new store, so nothing is cached. The extra file is shared:
 * RoleStore, LogStore and AccountSettingsStore keep their data there under different keys.
 */
package com.netease.mpay.oversea.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.store.AccountStore;
import com.netease.mpay.oversea.data.store.LogStore;
import com.netease.mpay.oversea.data.store.RoleStore;

/**
 * Opens the stores of one game. The account lives in the login file, everything else in the extra
 * file; both file names end with the game id.
 */
public class LocalAccountLoader {
    private final Context context;
    private final String gameId;

    public LocalAccountLoader(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public static SharedPreferences loginPreferences(Context context, String gameId) {
        // The file name is the resource prefix with the game id appended, so each game gets its
        // own files. MODE_PRIVATE keeps them to this app.
        return context.getSharedPreferences(context.getString(R.string.netease_mpay_oversea__login_shared_preference_file_key_prefix) + gameId, Context.MODE_PRIVATE);
    }

    public static SharedPreferences extraPreferences(Context context, String gameId) {
        return context.getSharedPreferences(context.getString(R.string.netease_mpay_oversea__extra_shared_preference_file_key_prefix) + gameId, Context.MODE_PRIVATE);
    }

    public AccountStore getAccountStore() {
        return new AccountStore(loginPreferences(context, gameId));
    }

    public RoleStore getRoleStore() {
        return new RoleStore(extraPreferences(context, gameId));
    }

    public LogStore getLogStore() {
        return new LogStore(extraPreferences(context, gameId));
    }
}
