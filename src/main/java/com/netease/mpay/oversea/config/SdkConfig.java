/*
 * Plain settings object: the game fills the public fields and collections, and the getters answer
 * for each LoginType by looking it up in them.
 */
package com.netease.mpay.oversea.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.netease.mpay.oversea.data.model.LoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The SDK's settings, filled in by the game before SdkContext.init. The account server is always
 * reached at serverUrl (ending with "/").
 */
public class SdkConfig {
    public String serverUrl;
    public String lineChannelId;
    public boolean googleLoginSupported;
    public boolean gamesApiEnabled;
    public boolean storageEnabled;
    public final HashSet<LoginType> enabledLoginTypes = new HashSet<>();
    public final HashMap<LoginType, ArrayList<String>> scopes = new HashMap<>();
    /** Drawable resource ids that replace a channel's own icon. */
    public final HashMap<LoginType, Integer> loginTypeIcons = new HashMap<>();

    public Drawable getLoginTypeIcon(Context context, String gameId, LoginType type) {
        Integer icon = loginTypeIcons.get(type);
        // Null when no override id is set for the type; otherwise the resource is loaded with the
        // context's theme.
        return icon == null ? null : context.getResources().getDrawable(icon, context.getTheme());
    }

    public boolean isLoginTypeEnabled(LoginType type) {
        // A type is enabled only if the game added it to enabledLoginTypes, which starts empty.
        return enabledLoginTypes.contains(type);
    }

    public ArrayList<String> getScopes(LoginType type) {
        // Null for a type that has no scopes entry.
        return scopes.get(type);
    }

    public boolean isGamesApiEnabled() {
        return gamesApiEnabled;
    }
}
