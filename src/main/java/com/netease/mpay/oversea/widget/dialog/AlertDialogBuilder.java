/*
 * Builds the SDK's modal alert dialogs: a one-button alert, a two-button confirm, and an error
 * alert made from an ApiError. Every builder calls setCancelable(false), so the back key and
 * outside touches cannot dismiss them and the player must press a button. withFaq adds a FAQ link
 * on its own line under the message when one is given. The error dialog sends its single button
 * press on to a DialogAction.
 */
package com.netease.mpay.oversea.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.task.modules.ApiError;

/**
 * The SDK's dialogs. None can be cancelled: the player answers with a button. A FAQ url is shown
 * under the message.
 */
public class AlertDialogBuilder {

    /**
     * Returns the dialog without showing it; the caller must call show(). There is only a positive
     * button, and no FAQ line is added here.
     */
    public static AlertDialog createAlertDialog(Activity activity, String message, String ok, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(ok, onOk).setCancelable(false).create();
    }

    /**
     * Only the message gets the FAQ line. The two buttons have separate listeners, so the caller
     * decides what each answer does.
     */
    public static AlertDialog createConfirmDialog(Activity activity, String message, String ok, DialogInterface.OnClickListener onOk,
                                                  String cancel, DialogInterface.OnClickListener onCancel, String faqUrl) {
        return new AlertDialog.Builder(activity).setMessage(withFaq(message, faqUrl)).setPositiveButton(ok, onOk)
                .setNegativeButton(cancel, onCancel).setCancelable(false).create();
    }

    /**
     * The message is error.reason plus error.faqUrl, and the button label is the localized confirm
     * string. The click only calls action.onConfirm(), so action must not be null when the player
     * presses the button.
     */
    public static AlertDialog createErrorDialog(Activity activity, ApiError error, final DialogAction action) {
        return createAlertDialog(activity, withFaq(error.reason, error.faqUrl), activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onConfirm();
                    }
                });
    }

    /**
     * For example, ("Failed", "u") gives "Failed\nu". A null or empty faqUrl returns the message
     * unchanged.
     */
    private static String withFaq(String message, String faqUrl) {
        return TextUtils.isEmpty(faqUrl) ? message : message + "\n" + faqUrl;
    }
}
