/*
 * Adds to LoginResultListener the mode a screen logs in with and a start call, so one object both
 * begins the login and hears its outcome.
 */
package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;

/**
 * A login strategy of a screen: start() begins it, and the login's result comes back through the
 * listener methods.
 */
public interface LoginCallback extends LoginResultListener {
    LoginMode getLoginMode();

    void start();
}
