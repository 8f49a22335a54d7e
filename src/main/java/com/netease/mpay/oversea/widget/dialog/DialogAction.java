/*
 * Callback that runs when the player presses a dialog's confirm button.
 */
package com.netease.mpay.oversea.widget.dialog;

public interface DialogAction {
    void onConfirm();
}
