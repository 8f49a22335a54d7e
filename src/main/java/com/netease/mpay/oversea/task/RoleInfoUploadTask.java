/*
 * Uploads a game role's info map for an account. The upload is skipped when the role store already
 * holds the same info for that uid, and a successful upload is recorded there. upload validates
 * the map and sets a user-facing message according to the path taken. The wrapped callback in
 * onPostPerform hands the response or error, along with that message, to the RoleUploadCallback
 * given at construction. The task runs quietly in the background and does not retry.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.RoleUploadRequest;
import com.netease.mpay.oversea.task.modules.response.RoleUploadResponse;

import java.util.HashMap;
import java.util.Map;

public class RoleInfoUploadTask extends ApiTask {

    /**
     * Starts as a warning text and is replaced only on the two success paths, so failures report
     * the warning.
     */
    private String message;
    private Account account;

    private RoleUploadCallback callback;
    private HashMap<String, String> roleInfo;

    public RoleInfoUploadTask(Activity activity, String gameId, Account account, Map<String, String> roleInfo, RoleUploadCallback callback) {
        super(activity, gameId, account != null ? account.uid : null, null);

        // A copy of the caller's map, so later changes to that map affect neither the duplicate
        // check nor the request.
        this.roleInfo = roleInfo != null ? new HashMap<>(roleInfo) : null;
        this.callback = callback;
        this.account = account;
        this.message = mActivity.getString(R.string.netease_mpay_oversea__warnning);

        this.setQuiet();
        this.setBackground();
        this.setNoRetry();
    }

    protected RoleUploadResponse upload(LoginTaskContext context) throws ApiCallException {
        // Both checks throw before any storage or network access: a null map, or a missing or
        // empty "role_id", ends as a failure.
        if (roleInfo == null) {
            throw new ApiCallException(new ApiError(mActivity.getString(R.string.netease_mpay_oversea__role_info_empty)));
        }

        String roleId = roleInfo.get("role_id");
        if (TextUtils.isEmpty(roleId)) {
            throw new ApiCallException(new ApiError(mActivity.getString(R.string.netease_mpay_oversea__role_id_empty)));
        }
        RoleUploadResponse responseData;
        // the same role info was already uploaded for this account, so no request is sent
        if (context.storage.getRoleStore().isUploaded(account.uid, roleInfo)) {
            message = mActivity.getString(R.string.netease_mpay_oversea__role_upload);
            // No server call is made; the response is built from the local map.
            responseData = new RoleUploadResponse(roleInfo);
        } else {
            try {
                responseData = new ServerApi<RoleUploadResponse>(mActivity, mGameId).fetch(
                        new RoleUploadRequest(context.device.id, account.uid, account.token, roleId, roleInfo)
                );
                // The info is recorded only after fetch returns without throwing, so a failed
                // upload is attempted again next time.
                context.storage.getRoleStore().saveUploaded(account.uid, roleInfo);
                message = mActivity.getString(R.string.netease_mpay_oversea__role_uploaded);
            } catch (ApiCallException e) {
                // The error is rethrown in a new exception that carries the same ApiError.
                throw new ApiCallException(e.getError());
            }
        }
        return responseData;
    }

    @Override
    protected Object performRequest(LoginTaskContext context) throws ApiCallException {
        return upload(context);
    }

    @Override
    protected void onPostPerform(DataStructure.StInfo stInfo, final ServerApiCallback callback) {
        // The callback parameter shadows the field, so the inner methods reach the caller's
        // listener through RoleInfoUploadTask.this.callback.
        super.onPostPerform(stInfo, new ServerApiCallback<RoleUploadResponse>() {
            @Override
            public void onSuccess(RoleUploadResponse result) {
                handleResult(result);
            }

            @Override
            public void onFailure(int code, ApiError e) {
                if (RoleInfoUploadTask.this.callback != null) {
                    RoleInfoUploadTask.this.callback.onFailure(code, e.reason, message);
                }
            }

            public void handleResult(RoleUploadResponse response) {
                if (RoleInfoUploadTask.this.callback != null) {
                    RoleInfoUploadTask.this.callback.onSuccess(response, message);
                }
            }
        });
    }

    /**
     * Both outcomes receive the message chosen during upload, alongside either the response or the
     * failure code and reason.
     */
    public interface RoleUploadCallback {
        void onSuccess(RoleUploadResponse result, String message);

        void onFailure(int code, String reason, String message);
    }
}
