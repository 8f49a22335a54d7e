/*
 * Pairs a store id with the string parameters of one log entry, in the form LogStore.getAll
 * returns them.
 */
package com.netease.mpay.oversea.data.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One stored log entry; id tells it apart in the store.
 */
public class LogRecord {
    public final long id;
    public final Map<String, String> params;

    public LogRecord(long id, Map<String, String> params) {
        this.id = id;
        this.params = params;
    }

    /**
     * Only params go into the JSON; id stays out, and key order follows the map's iteration.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
