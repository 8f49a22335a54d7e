/*
 * Receives a task's result of type T, or a failure code with its error.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;

public interface ServerApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, ApiError error);
}
