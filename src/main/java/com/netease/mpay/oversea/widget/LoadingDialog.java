/*
 * Wraps a ProgressDialog that is created on the first show and reused after that, keeping the
 * cancelable choice from create.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner shown while a task runs. The dialog is made on show(), on the main thread, so a task
 * can be built on any thread.
 */
public class LoadingDialog {
    private final Activity activity;
    private final boolean cancelable;
    private ProgressDialog dialog;

    private LoadingDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    public static LoadingDialog create(Activity activity, boolean cancelable) {
        return new LoadingDialog(activity, cancelable);
    }

    public void show() {
        // Later calls skip creation and show the same dialog again.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
