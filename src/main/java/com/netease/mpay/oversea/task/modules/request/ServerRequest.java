/*
 * Builds a request's parameters in one JSONObject, starting with device_id. Subclasses add to it
 * through put, and ServerApi later sends it.
 */
package com.netease.mpay.oversea.task.modules.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the account server: its path, its parameters and how its reply is read.
 */
public abstract class ServerRequest<T> {
    private final String path;
    private final JSONObject params = new JSONObject();

    protected ServerRequest(String path, String deviceId) {
        this.path = path;
        put("device_id", deviceId);
    }

    /** A null value leaves the parameter out. */
    protected void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // Turns JSONObject's checked exception, raised for example for a NaN number, into an
            // unchecked one that names the key, so constructors need no throws clause.
            throw new IllegalArgumentException(key, e);
        }
    }

    public String getPath() {
        return path;
    }

    public JSONObject getParams() {
        return params;
    }

    public abstract T parse(JSONObject reply) throws JSONException;
}
