/*
 * Shows a short-lived screen that asks for external storage write permission and returns the
 * outcome to a caller. launch stores the caller's callback in a static map keyed by its hashCode
 * and passes that key and the game id in the intent. onCreate takes the callback out of the map
 * and records in the per-game account settings that permission was requested. It copies that flag
 * to GameConfig and shows an explanation dialog whose button starts the system request.
 * onRequestPermissionsResult reports granted or denied, then finishes the activity.
 */
package com.netease.mpay.oversea.task.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GameConfig;
import com.netease.mpay.oversea.data.model.AccountSettings;
import com.netease.mpay.oversea.data.store.AccountSettingsStore;
import com.netease.mpay.oversea.widget.dialog.AlertDialogBuilder;

import java.util.HashMap;

public class StoragePermissionHandler extends BaseHandler {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * Static so that a callback registered in launch is still there when the new activity's
     * onCreate runs; onCreate removes it when read. Two callbacks with the same hashCode overwrite
     * each other.
     */
    private static HashMap<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();
    private PermissionCallback callback;
    private String gameId;

    public StoragePermissionHandler(Activity activity) {
        super(activity);
    }

    private void onPermissionResult(int requestCode, int[] grantResults) {
        // Empty or denied results, such as a cancelled request, report false. The activity
        // finishes for every request code, whether or not a callback exists.
        if (requestCode == 101 && this.callback != null) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.callback.onResult(true);
            } else {
                this.callback.onResult(false);
            }
        }
        activity.finish();
    }

    public static void launch(Activity activity, String gameId, PermissionCallback callback) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(gameId)) {
            intent.putExtra("game_id", gameId);
        }
        if (callback != null) {
            // The key is the callback's hashCode. With no callback no id is sent, and onCreate
            // leaves callback null.
            pendingCallbacks.put(callback.hashCode(), callback);
            intent.putExtra("callback_id", callback.hashCode());
        }
        MpayActivity.launchPermission(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = activity.getIntent();
        int callbackId = intent.getIntExtra("callback_id", -1);
        if (callbackId != -1) {
            callback = pendingCallbacks.remove(callbackId);
        }
        gameId = intent.getStringExtra("game_id");

        // 保存权限申请结果
        AccountSettingsStore store = new AccountSettingsStore(activity, gameId);
        AccountSettings settings = store.load();
        // storageEnabled is copied from the current GameConfig value, not from the grant result.
        // permissionRequested is saved as true before the user answers, so a request counts as
        // made once this screen opens.
        settings.storageEnabled = GameConfig.storageEnabled;
        settings.permissionRequested = true;
        store.save(settings);

        GameConfig.permissionRequested = settings.permissionRequested;

        String title = activity.getString(R.string.netease_mpay_oversea__request_storage_permission);
        String ok = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
        AlertDialogBuilder.createAlertDialog(activity, title, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int requestCode = 101;
                // Code 101 must match the check in onPermissionResult, or the callback is never
                // called.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode, grantResults);
    }
}
