/*
 * Receives a login task's outcome: either the response with the starting credential and the bind
 * flag, or a failure code with its error.
 */
package com.netease.mpay.oversea.task.listener;

import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public interface LoginResultListener {
    /**
     * token is the credential the login was started with; needBind is the task's bind flag.
     */
    void onLoginResult(String token, LoginResponse response, boolean needBind);

    void onError(int code, ApiError error);
}
