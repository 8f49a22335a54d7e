/*
 * Reads the stored account through LocalAccountLoader on every load and keeps only its username.
 */
package com.netease.mpay.oversea.data.store;

import android.content.Context;

import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.AccountDetail;

/**
 * The detail of the stored account: its username is the name shown to the player.
 */
public class AccountDetailLoader {
    private final Context context;
    private final String gameId;

    public AccountDetailLoader(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    /** Null when no account is stored. */
    public AccountDetail load() {
        Account account = new LocalAccountLoader(context, gameId).getAccountStore().getAccount();
        // An account without a username still gives a detail, with a null displayName.
        return account == null ? null : new AccountDetail(account.username);
    }
}
