/*
 * Process-wide flags. storageEnabled is overwritten by each SdkContext.init call.
 */
package com.netease.mpay.oversea.common;

/**
 * Whether the game lets the SDK use storage, and whether the storage permission was asked for.
 */
public class GameConfig {
    public static boolean storageEnabled;
    public static boolean permissionRequested;
}
