/*
 * Gives a request this device's id and the game's account store, both built from one Context. The
 * id is read from a private preferences file and, on first use, made and saved there, so every
 * request built from it sends the same device_id.
 */
package com.netease.mpay.oversea.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.data.LocalAccountLoader;

import java.util.UUID;

/**
 * What a request needs besides its own input: this device's id and the game's stores.
 */
public class LoginTaskContext {
    public final Device device;
    public final LocalAccountLoader storage;

    public LoginTaskContext(Context context, String gameId) {
        device = new Device(context);
        storage = new LocalAccountLoader(context, gameId);
    }

    public static class Device {
        /** Made once and kept across runs. */
        public final String id;

        Device(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("netease_mpay_oversea_device", Context.MODE_PRIVATE);
            // Within this process, the lock stops two contexts built at once from both finding no
            // id and saving different ones. commit() writes before the id is used.
            synchronized (Device.class) {
                String stored = preferences.getString("id", null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    preferences.edit().putString("id", stored).commit();
                }
                id = stored;
            }
        }
    }
}
