/*
 * Base for logging in the stored account without a screen of its own. It keeps the activity, the
 * request naming the game, mode and callback id, and the stored account. A subclass reports
 * failure through onLoginFailed and frees its resources in release.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.handlers.LoginRequests;
import com.netease.mpay.oversea.task.modules.ApiError;

/**
 * A silent login for the stored account, asked for by a login request.
 */
public abstract class BaseLogin implements LoginProvider {
    protected Activity activity;
    protected LoginRequests.LoginRequest request;
    protected Account account;

    public BaseLogin(Activity activity, LoginRequests.LoginRequest request, Account account) {
        this.activity = activity;
        this.request = request;
        this.account = account;
    }

    public abstract void onLoginFailed(int code, ApiError error);

    /** Frees what the login holds. */
    public abstract void release();
}
