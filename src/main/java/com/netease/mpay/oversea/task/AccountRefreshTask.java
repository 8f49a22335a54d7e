/*
 * Renews the session of a given account by sending its token, uid and login type to the server as
 * a login request. The response's uid, token, username and login id replace the stored account's
 * identity. The login type is carried over from the old account, and the result is saved before
 * the response goes back to the LoginTask base.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.AccountRefreshRequest;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public class AccountRefreshTask extends LoginTask {

    /**
     * Never null: the constructor reads account.uid before storing it.
     */
    private final Account account;

    public AccountRefreshTask(Activity activity, String gameId, @NonNull Account account, LoginResultListener listener) {
        super(activity, gameId, account.uid, false, false, listener);
        this.account = account;
    }

    @Override
    protected LoginResponse requestLogin(LoginTaskContext context) throws ApiCallException {
        LoginResponse response = new ServerApi<LoginResponse>(mActivity, mGameId).fetch(
                new AccountRefreshRequest(context.device.id, account.token, account.uid, account.loginType)
        );
        Account newAccount = new Account.AccountBuilder(response.uid, response.token, response.username, response.loginId, account.loginType, response.extra)
                .copyFrom(account)
                .build();
        // This overrides the response's extra passed to the builder, so the saved account keeps
        // the old account's extra value.
        newAccount.extra = account.extra;
        context.storage.getAccountStore().saveAccount(newAccount);
        return response;
    }
}
