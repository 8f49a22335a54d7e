/*
 * Keeps a queue of log entries as one JSON array string, plus a counter for the next id, both in
 * the same preferences. add appends an entry, getAll reads a snapshot, and removeAll deletes by
 * id. A caller can therefore read, upload and then remove only what it read. Every method rereads
 * the stored text, so there is no in-memory copy to go stale.
 */
package com.netease.mpay.oversea.data.store;

import android.content.SharedPreferences;

import com.netease.mpay.oversea.data.model.LogRecord;
import com.netease.mpay.oversea.tools.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Log entries waiting for upload, kept in order as a JSON array of {"id", "params"}.
 */
public class LogStore {
    private static final String KEY = "logs";
    private final SharedPreferences preferences;

    public LogStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public synchronized boolean add(HashMap<String, String> params) {
        // Ids start at 1 and rise by one per add. For example, on an empty store the first entry
        // gets id 1 and log_next_id becomes 2.
        long id = preferences.getLong("log_next_id", 1);
        try {
            JSONArray array = read().put(new JSONObject().put("id", id).put("params", new JSONObject(params)));
            // The array and the counter are written in one commit, so each id is used only once.
            // The result of commit is returned to the caller.
            return preferences.edit().putString(KEY, array.toString()).putLong("log_next_id", id + 1).commit();
        } catch (JSONException e) {
            Logging.logStackTrace(e);
            return false;
        }
    }

    public synchronized ArrayList<LogRecord> getAll() {
        ArrayList<LogRecord> records = new ArrayList<>();
        JSONArray array = read();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            JSONObject json = item.optJSONObject("params");
            HashMap<String, String> params = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are read back as strings through optString.
                params.put(key, json.optString(key));
            }
            records.add(new LogRecord(item.optLong("id"), params));
        }
        return records;
    }

    /** Removes exactly the given records; entries added since they were read stay. */
    public synchronized void removeAll(ArrayList<LogRecord> records) {
        HashSet<Long> ids = new HashSet<>();
        for (LogRecord record : records) {
            ids.add(record.id);
        }
        JSONArray array = read();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            // Entries are matched by id only. With ids 1, 2 and 3 stored and records 1 and 3
            // given, only entry 2 is kept.
            if (!ids.contains(array.optJSONObject(i).optLong("id"))) {
                kept.put(array.opt(i));
            }
        }
        preferences.edit().putString(KEY, kept.toString()).commit();
    }

    private JSONArray read() {
        try {
            // A missing key reads as an empty array.
            return new JSONArray(preferences.getString(KEY, "[]"));
        } catch (JSONException e) {
            // Unparsable text is logged and read as empty, so the next add or removeAll overwrites
            // it.
            Logging.logStackTrace(e);
            return new JSONArray();
        }
    }
}
