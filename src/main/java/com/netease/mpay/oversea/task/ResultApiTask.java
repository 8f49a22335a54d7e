/*
 * Ties an ApiTask's request result to its callback's type: a subclass must return T from
 * performRequest, the same T that its ServerApiCallback<T> accepts.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;

/**
 * An ApiTask whose request gives a result of type T to its callback.
 */
public abstract class ResultApiTask<T> extends ApiTask {
    public ResultApiTask(Activity activity, String gameId, String uid, ServerApiCallback<T> callback) {
        super(activity, gameId, uid, callback);
    }

    @Override
    protected abstract T performRequest(LoginTaskContext context) throws ApiCallException;
}
