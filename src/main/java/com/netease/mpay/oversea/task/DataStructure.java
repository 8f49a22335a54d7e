/*
 * Holds StInfo, the outcome type that ApiTask fills and passes on to callbacks.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;

public class DataStructure {

    /**
     * The outcome of a task: the result on success, else the failure code and error.
     */
    public static class StInfo<T> {
        public boolean success;
        public T result;
        public int code;
        public ApiError error;

        /**
         * Each method sets only its own fields and returns this, so an outcome is built in one
         * chained call on a fresh StInfo.
         */
        public StInfo<T> succeed(T result) {
            this.success = true;
            this.result = result;
            return this;
        }

        public StInfo<T> fail(int code, ApiError error) {
            this.success = false;
            this.code = code;
            this.error = error;
            return this;
        }
    }
}
