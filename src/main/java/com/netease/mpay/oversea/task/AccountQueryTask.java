/*
 * Queries the server for details of an account identified by uid, token and login type, then
 * merges two returned fields into the locally stored account. performRequest is the entry point
 * the ResultApiTask base calls with a LoginTaskContext, and it delegates to query. query needs
 * that context's device id for the request and its storage for reading and writing the account.
 * The server response is returned unchanged, after the updated account has been saved.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.AccountQueryRequest;
import com.netease.mpay.oversea.task.modules.response.AccountQueryResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

public class AccountQueryTask extends ResultApiTask<AccountQueryResponse> {
    private LoginType loginType;

    private String token;
    private String uid;

    public AccountQueryTask(Activity activity, String gameId, String uid, String token, LoginType loginType, ServerApiCallback<AccountQueryResponse> callback) {
        super(activity, gameId, uid, callback);
        // A loading dialog is attached as this task's progress indicator, built from the same
        // activity the task runs in.
        this.setProgress(LoadingDialog.create(activity, false));

        this.uid = uid;
        this.token = token;
        this.loginType = loginType;
    }

    @Override
    protected AccountQueryResponse performRequest(LoginTaskContext context) throws ApiCallException {
        return query(context);
    }

    protected AccountQueryResponse query(LoginTaskContext context) throws ApiCallException {
        // The request sends the login type as its raw value from getValue(), not as the enum.
        AccountQueryResponse responseData = new ServerApi<AccountQueryResponse>(mActivity, mGameId).fetch(new AccountQueryRequest(context.device.id, uid, token, loginType.getValue()));

        // update: login type and the two fields returned by the server
        Account localAccount = context.storage.getAccountStore().getAccount();
        // Uid, token and username are taken from the stored account, not the response, so this
        // query never changes the session identity.
        Account account = new Account.AccountBuilder(localAccount.uid, localAccount.token, localAccount.username, responseData.getLoginId(), localAccount.loginType, responseData.getExtra())
                .copyFrom(localAccount)
                .setLoginType(loginType)
                .build();
        // Saving before returning means anything handling the returned response already finds the
        // merged account in the store.
        context.storage.getAccountStore().saveAccount(account);

        return responseData;
    }
}
