/*
 * Holds the game id and SdkConfig in one static instance, which init replaces on every call.
 * getInstance returns null until init has run. init also copies the config's storage flag into
 * GameConfig, so config must not be null.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.common.GameConfig;
import com.netease.mpay.oversea.config.SdkConfig;

/**
 * The game's id and settings, set once by the game at start-up with {@link #init}.
 */
public class SdkContext {
    private static SdkContext instance;

    private final String gameId;
    private final SdkConfig config;

    private SdkContext(String gameId, SdkConfig config) {
        this.gameId = gameId;
        this.config = config;
    }

    public static void init(String gameId, SdkConfig config) {
        instance = new SdkContext(gameId, config);
        GameConfig.storageEnabled = config.storageEnabled;
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
