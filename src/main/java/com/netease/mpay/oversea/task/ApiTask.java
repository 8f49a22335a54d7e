/*
 * Wraps performRequest with retry, threading and error display. executeSync makes a
 * LoginTaskContext and tries the request. execute shows the progress dialog, runs executeSync on a
 * new thread and posts the outcome back to deliver through a main-looper Handler. deliver may show
 * an error dialog before onPostPerform passes the outcome to the callback. The setters must be
 * called before execute, because the worker thread reads them.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.widget.LoadingDialog;
import com.netease.mpay.oversea.widget.dialog.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.dialog.DialogAction;

/**
 * One server call. execute() runs the request off the main thread and hands the outcome to the
 * callback on the main thread; executeSync() returns it to the calling thread.
 * Settings: quiet shows no error dialog (otherwise a failure is shown and reaches the callback once
 * confirmed); background runs the request at background thread priority; no-retry does not try again
 * a request that did not reach the server (otherwise it is tried once more); progress shows a loading
 * dialog while execute() runs.
 */
public abstract class ApiTask {
    protected Activity mActivity;
    protected String mGameId;
    private final ServerApiCallback mCallback;
    private boolean quiet;
    private boolean background;
    private boolean noRetry;
    private LoadingDialog progress;

    public ApiTask(Activity activity, String gameId, String uid, ServerApiCallback callback) {
        mActivity = activity;
        mGameId = gameId;
        mCallback = callback;
    }

    public void setQuiet() {
        quiet = true;
    }

    public void setBackground() {
        background = true;
    }

    public void setNoRetry() {
        noRetry = true;
    }

    public void setProgress(LoadingDialog progress) {
        this.progress = progress;
    }

    /**
     * Subclasses make the call here. An ApiCallException becomes a failure that keeps its code and
     * error.
     */
    protected abstract Object performRequest(LoginTaskContext context) throws ApiCallException;

    public DataStructure.StInfo executeSync() {
        LoginTaskContext context = new LoginTaskContext(mActivity, mGameId);
        // At most two attempts are made, and they share one context. For example, a NETWORK_ERROR
        // on attempt 0 leads to attempt 1, whose failure of any kind is returned. Any other code,
        // or noRetry, returns the failure at once.
        for (int attempt = 0; ; attempt++) {
            try {
                return new DataStructure.StInfo().succeed(performRequest(context));
            } catch (ApiCallException e) {
                if (noRetry || attempt > 0 || e.getCode() != ApiCallException.NETWORK_ERROR) {
                    return new DataStructure.StInfo().fail(e.getCode(), e.getError());
                }
            }
        }
    }

    public void execute() {
        if (progress != null) {
            // Shown on the calling thread, before the worker thread starts.
            progress.show();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (background) {
                    // Only the new worker thread gets the lower priority.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
                final DataStructure.StInfo stInfo = executeSync();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            // Dismissed on the main thread before delivery, whatever the outcome.
                            progress.dismiss();
                        }
                        deliver(stInfo);
                    }
                });
            }
        }).start();
    }

    private void deliver(final DataStructure.StInfo stInfo) {
        // No dialog is shown for a finishing activity; the failure then goes straight to the
        // callback.
        if (stInfo.success || quiet || mActivity.isFinishing()) {
            onPostPerform(stInfo, mCallback);
            return;
        }
        // The callback waits until the player confirms the dialog.
        AlertDialogBuilder.createErrorDialog(mActivity, stInfo.error, new DialogAction() {
            @Override
            public void onConfirm() {
                onPostPerform(stInfo, mCallback);
            }
        }).show();
    }

    /**
     * Hands the outcome to the callback, if there is one.
     */
    protected void onPostPerform(DataStructure.StInfo stInfo, ServerApiCallback callback) {
        // A null callback, as LoginTask makes for a null listener, drops the outcome.
        if (callback == null) {
            return;
        }
        if (stInfo.success) {
            callback.onSuccess(stInfo.result);
        } else {
            callback.onFailure(stInfo.code, stInfo.error);
        }
    }
}
