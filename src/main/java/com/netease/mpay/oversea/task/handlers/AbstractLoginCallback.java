/*
 * Puts every login result through two checks before it reaches the subclass's onLoginSuccess. The
 * first is an optional server notice dialog; the second is a same-account check when switching
 * accounts. onLoginResult is the only entry point and calls checkNotice. checkNotice shows
 * response.notice when it is present and continues to handleAccountSwitch once it is confirmed.
 * handleAccountSwitch either warns that the switch target is the current account or, for a real
 * switch, clears the stored account settings, and then hands the result to onLoginSuccess.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.data.model.AccountSettings;
import com.netease.mpay.oversea.data.store.AccountSettingsStore;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.widget.dialog.AlertDialogBuilder;

abstract public class AbstractLoginCallback implements LoginResultListener {

    private Activity activity;
    private LoginMode loginMode;
    private String channelName;
    /**
     * Uid of the account already logged in; in SWITCH_ACCOUNT mode it is compared with the uid the
     * server returns, and it may be null.
     */
    private String accountId;

    public AbstractLoginCallback(Activity activity, LoginMode loginMode,
                                 String channelName, String accountId) {
        this.activity = activity;
        this.loginMode = loginMode;
        this.channelName = channelName;
        this.accountId = accountId;
    }

    private void handleAccountSwitch(final String token, final LoginResponse response, final boolean needBind) {
        // Switching to the same uid (for example accountId "123" and response.uid "123") only
        // shows a warning, and confirming it still reports success. TextUtils.equals also treats
        // two nulls as equal.
        if (LoginMode.SWITCH_ACCOUNT == loginMode && TextUtils.equals(accountId, response.uid)) {
            showSameAccountWarning(token, response, needBind);
        } else {
            if (LoginMode.SWITCH_ACCOUNT == loginMode) {
                // For a switch to a different uid, the per-game settings are loaded, cleared and
                // saved before success is reported, so the new account starts without the previous
                // one's settings.
                AccountSettingsStore store = new AccountSettingsStore(activity, SdkContext.getInstance().getGameId());
                AccountSettings settings = store.load();
                settings.clear();
                store.save(settings);
            }
            onLoginSuccess(token, response, needBind);
        }
    }

    private void showSameAccountWarning(final String token,
                                        final LoginResponse response, final boolean needBind) {
        // channelName fills the placeholder in the warning text.
        String title = activity.getString(R.string.netease_mpay_oversea__switch_same_account_warning, channelName);
        String ok = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
        AlertDialogBuilder.createAlertDialog(activity, title, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLoginSuccess(token, response, needBind);
            }
        }).show();
    }

    @Override
    public final void onLoginResult(final String token, LoginResponse response, boolean needBind) {
        checkNotice(token, response, needBind);
    }

    abstract public void onLoginSuccess(String token, LoginResponse response, boolean needBind);

    /**
     * response must be non-null because response.notice is read unguarded. The notice dialog has a
     * single button, and that button continues the flow, so the notice cannot stop a login.
     */
    public void checkNotice(final String token, final LoginResponse response, final boolean needBind) {
        if (!TextUtils.isEmpty(response.notice)) {
            String ok = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            AlertDialogBuilder.createAlertDialog(activity, response.notice, ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleAccountSwitch(token, response, needBind);
                        }
                    }).show();
        } else {
            handleAccountSwitch(token, response, needBind);
        }
    }

}
