/*
 * Shared setup for the Robolectric tests. start runs an AccountServer on the local host, points
 * SdkConfig.serverUrl at it and initialises SdkContext with GAME_ID, so it must run before any SDK
 * task, and the returned server must be stopped afterwards. waitFor lets asynchronous SDK work
 * finish by polling a condition while it runs the main looper.
 */
package com.netease.mpay.oversea;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.netease.mpay.oversea.config.SdkConfig;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import accountserver.AccountServer;

/** Starts the account server stand-in on 127.0.0.1 and the SDK pointed at it, as a game would. */
public final class TestSdk {
    public static final String GAME_ID = "g1";

    public static AccountServer start(SdkConfig config) throws Exception {
        // Port 0 leaves the choice of port to the server, so the address must be read back through
        // url().
        AccountServer server = AccountServer.start("127.0.0.1", 0);
        // serverUrl is set before SdkContext.init, so the SDK gets the server's address from the
        // start.
        config.serverUrl = server.url();
        SdkContext.init(GAME_ID, config);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs whatever has been posted to the main looper, then sleeps briefly so
            // background threads can make progress before the condition is checked again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
