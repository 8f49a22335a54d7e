/*
 * Queues one log record in the local LogStore and uploads every stored record as a single JSON
 * array, in the background, quietly and without retries. Callers must use start(): it adds the
 * record, takes a snapshot of all stored logs, and runs the task only when that snapshot is
 * non-empty. onPostPerform wraps the callback so the uploaded snapshot is removed from the store
 * after success, or after a failure with code 1001. The account supplies the uid and token sent
 * with the upload.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LogRecord;
import com.netease.mpay.oversea.data.store.LogStore;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LogUploadRequest;
import com.netease.mpay.oversea.task.modules.response.StringResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LogUploadTask extends ApiTask {

    /**
     * Snapshot taken in start(); exactly these records are removed later, so records stored after
     * the snapshot stay for a later upload.
     */
    private ArrayList<LogRecord> logs;
    private LogStore logStore;
    private HashMap<String, String> extraParams;
    private Account account;

    public LogUploadTask(Activity activity, String gameId, Account account, String uid, HashMap<String, String> params) {
        // The base task gets the account's uid, which may differ from the uid argument that is
        // written into the record.
        super(activity, gameId, account != null ? account.uid : null, null);

        // A record is stored only when both the params and the uid are present; otherwise start()
        // still uploads whatever is already stored.
        if (params == null || TextUtils.isEmpty(uid)) {
            extraParams = null;
        } else {
            extraParams = params;
        }

        if (extraParams != null) {
            // The uid is written into the map the caller passed in, not into a copy.
            extraParams.put("uid", uid);
        }

        logStore = new LocalAccountLoader(mActivity, mGameId).getLogStore();

        this.account = account;

        // Quiet, background and no-retry mode, so a failed upload is simply left for a later
        // start().
        this.setQuiet();
        this.setBackground();
        this.setNoRetry();
    }

    protected StringResponse upload(LoginTaskContext context) throws ApiCallException {
        JSONArray array = new JSONArray();
        // Records are serialized in store order, using the record's index as the array position.
        for (int i = 0; i < logs.size(); i++) {
            try {
                array.put(i, logs.get(i).toJson());
            } catch (JSONException e) {
                // a record that cannot be serialized is left out
            }
        }
        return new ServerApi<StringResponse>(mActivity, mGameId).fetch(new LogUploadRequest(context.device.id,
                account.uid, account.token, array.toString()));
    }

    @Override
    protected Object performRequest(LoginTaskContext context) throws ApiCallException {
        return upload(context);
    }

    /**
     * Returns whether a new record was stored, not whether an upload happened; for example, with
     * no params and an empty store it returns false and sends nothing.
     */
    public boolean start() {
        boolean added = false;
        if (extraParams != null) {
            added = logStore.add(extraParams);
        }
        logs = logStore.getAll();
        if (!logs.isEmpty()) {
            execute();
        }
        return added;
    }

    @Override
    protected void onPostPerform(DataStructure.StInfo stInfo, final ServerApiCallback callback) {
        super.onPostPerform(stInfo, new ServerApiCallback<StringResponse>() {
            @Override
            public void onSuccess(StringResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(int code, ApiError e) {
                // Only code 1001 discards the records on failure; any other failure code keeps
                // them for the next attempt.
                if (code == 1001) {
                    logStore.removeAll(logs);
                }
            }

            public void handleResponse(StringResponse result) {
                if (logs != null) {
                    logStore.removeAll(logs);
                }

            }
        });
    }
}
