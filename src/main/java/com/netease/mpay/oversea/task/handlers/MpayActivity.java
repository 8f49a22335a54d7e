/*
 * Starts itself with a handler name added to the caller's intent and picks
 * StoragePermissionHandler or LineLoginHandler in onCreate. It then forwards activity results and
 * permission results to that handler. Each super call runs before the handler sees the event.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's own screen: it runs the handler named in its intent and hands it the activity's calls.
 */
public class MpayActivity extends Activity {
    private static final String HANDLER = "mpay_handler";
    private static final String LINE_LOGIN = "line_login";
    private static final String PERMISSION = "permission";

    private BaseHandler handler;

    public static void launchLineLogin(Activity activity, Intent intent) {
        launch(activity, intent, LINE_LOGIN);
    }

    public static void launchPermission(Activity activity, Intent intent) {
        launch(activity, intent, PERMISSION);
    }

    private static void launch(Activity activity, Intent intent, String handler) {
        // setClass redirects the caller's own intent, so any extras it already holds reach the
        // handler along with the handler name.
        activity.startActivity(intent.setClass(activity, MpayActivity.class).putExtra(HANDLER, handler));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any name other than PERMISSION, including a missing extra, selects the LINE login
        // handler, so LINE_LOGIN is never compared.
        if (PERMISSION.equals(getIntent().getStringExtra(HANDLER))) {
            handler = new StoragePermissionHandler(this);
        } else {
            handler = new LineLoginHandler(this);
        }
        // handler is set here, before any forwarded callback can arrive, since activity and
        // permission results come after onCreate.
        handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
