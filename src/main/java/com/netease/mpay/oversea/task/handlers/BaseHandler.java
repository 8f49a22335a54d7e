/*
 * Holds the screen logic that MpayActivity forwards its lifecycle calls to, plus a process-wide
 * table from callback ids to game listeners. A game registers a listener and puts the id in a
 * LoginRequest. The screen's LoginEventCallback later looks that id up, delivers the event and
 * finishes the activity.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * One screen run by MpayActivity. A login screen ends by handing its outcome to loginCallback.
 */
public abstract class BaseHandler {

    /** What a game hears from a login screen. */
    public interface LoginListener {
        void onEvent(LoginEvent event);
    }

    /**
     * Static, so ids outlive any one screen. Nothing in this class removes an entry, so a
     * registered listener stays reachable for the life of the process.
     */
    private static final HashMap<Integer, LoginListener> listeners = new HashMap<Integer, LoginListener>();
    private static int lastId;

    /**
     * Registers a game's listener; the returned id goes into a LoginRequest, and every outcome of
     * that request reaches this listener.
     */
    public static synchronized int register(LoginListener listener) {
        // Pre-increment makes ids start at 1, so 0 is never handed out. Synchronization keeps two
        // registrations from getting the same id.
        listeners.put(++lastId, listener);
        return lastId;
    }

    /** Delivers an outcome to the listener registered for the callback id, then ends the screen. */
    public static class LoginEventCallback {
        private final Activity activity;

        public LoginEventCallback(Activity activity) {
            this.activity = activity;
        }

        public void onEvent(LoginEvent event, int callbackId) {
            LoginListener listener;
            // Locks the same class monitor as the static synchronized register, so a lookup sees
            // ids registered on other threads.
            synchronized (BaseHandler.class) {
                listener = listeners.get(callbackId);
            }
            // An unknown id drops the event silently, but the screen is still finished.
            if (listener != null) {
                listener.onEvent(event);
            }
            activity.finish();
        }
    }

    protected Activity activity;
    protected final LoginEventCallback loginCallback;

    public BaseHandler(Activity activity) {
        this.activity = activity;
        this.loginCallback = new LoginEventCallback(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Called once the screen has handed its login to another task, whose outcome ends the screen;
     * nothing more to do here.
     */
    public void start() {
    }
}
