/*
 * Tests the account tasks against a running local AccountServer. setUp logs in with Twitter
 * synchronously, so every test starts with a stored Twitter account; tearDown stops the server.
 * The tests cover four things: the asynchronous account query with its loading dialog and
 * stored-account update, the error dialog shown before the failure callback, the session refresh,
 * and ApiTask retrying once on a network error. Asynchronous runs are awaited with
 * TestSdk.waitFor, while executeSync returns a DataStructure.StInfo directly.
 */
package com.netease.mpay.oversea.task;

import static com.netease.mpay.oversea.TestSdk.GAME_ID;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.netease.mpay.oversea.TestSdk;
import com.netease.mpay.oversea.config.SdkConfig;
import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.data.store.AccountStore;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.AccountQueryResponse;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
    private Activity activity;
    private AccountServer server;
    private AccountStore store;
    private Account account;

    /**
     * Records the last success result or failure code. Both fields start null, so a test can wait
     * for whichever one gets set.
     */
    static class Cb implements ServerApiCallback<AccountQueryResponse> {
        AccountQueryResponse result;
        Integer code;

        public void onSuccess(AccountQueryResponse r) {
            result = r;
        }

        public void onFailure(int c, ApiError e) {
            code = c;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.start(new SdkConfig());
        // executeSync stores the resulting account, so store.getAccount() below returns it. The
        // tests rely on its uid, its token and the username "Bob".
        new TwitterLoginTask(activity, GAME_ID, "tw-token", "Bob", "secret", "verifier", LoginMode.LOGIN, null).executeSync();
        store = new LocalAccountLoader(activity, GAME_ID).getAccountStore();
        account = store.getAccount();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void queryUpdatesStoredAccountUnderLoadingDialog() throws Exception {
        // The stored copy gets stale values, so the asserts below pass only if the query rewrites
        // loginId, extra and loginType from the server while keeping uid, token and username.
        Account stale = store.getAccount();
        stale.loginId = stale.extra = "old";
        stale.loginType = LoginType.GUEST;
        store.saveAccount(stale);
        final Cb cb = new Cb();
        new AccountQueryTask(activity, GAME_ID, account.uid, account.token, LoginType.TWITTER, cb).execute();
        // The ProgressDialog must already be showing right after execute(), before the looper has
        // run at all.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        TestSdk.waitFor(() -> cb.result != null);
        // The loading dialog has been dismissed by the time the callback has its result.
        assertFalse(loading.isShowing());
        assertEquals("tw-token", cb.result.getLoginId());
        Account a = store.getAccount();
        assertEquals("tw-token", a.loginId);
        assertEquals("{\"bound\":[3]}", a.extra);
        assertEquals(LoginType.TWITTER, a.loginType);
        assertEquals(account.uid, a.uid);
        assertEquals(account.token, a.token);
        assertEquals("Bob", a.username);
    }

    @Test
    public void queryFailureShowsErrorThenReachesCallback() throws Exception {
        final Cb cb = new Cb();
        // The token "wrong" makes the server reject the query, and the code that reaches the
        // callback is 1002.
        new AccountQueryTask(activity, GAME_ID, account.uid, "wrong", LoginType.TWITTER, cb).execute();
        // Waits until the latest dialog is no longer the loading dialog; that new dialog must be
        // the error AlertDialog.
        TestSdk.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The failure callback is held back until the player presses the error dialog's button.
        assertNull(cb.code);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSdk.waitFor(() -> cb.code != null);
        assertEquals(1002, (int) cb.code);
    }

    @Test
    public void refreshRenewsSessionKeepingTypeAndExtra() {
        // extra is changed only on this in-memory account. Seeing "mine" in the store shows that
        // the refresh saves the extra of the account passed in.
        account.extra = "mine";
        DataStructure.StInfo s = new AccountRefreshTask(activity, GAME_ID, account, null).executeSync();
        assertTrue(s.success);
        Account a = store.getAccount();
        assertEquals(((LoginResponse) s.result).token, a.token);
        assertNotEquals(account.token, a.token);
        assertEquals(LoginType.TWITTER, a.loginType);
        assertEquals("mine", a.extra);
        // The new token is accepted and the old token now gets 1002, so the refresh ends the
        // previous session.
        assertTrue(new AccountQueryTask(activity, GAME_ID, a.uid, a.token, LoginType.TWITTER, null).executeSync().success);
        assertEquals(1002, new AccountQueryTask(activity, GAME_ID, a.uid, account.token, LoginType.TWITTER, null).executeSync().code);
    }

    @Test
    public void networkFailureIsTriedAgainUnlessNoRetry() {
        // A one-element array, so the anonymous subclass can change the count.
        final int[] tries = {0};
        ApiTask task = new ApiTask(activity, GAME_ID, null, null) {
            protected Object performRequest(LoginTaskContext c) throws ApiCallException {
                tries[0]++;
                throw new ApiCallException(ApiCallException.NETWORK_ERROR, new ApiError("down"));
            }
        };
        // One executeSync makes two attempts: the first NETWORK_ERROR causes exactly one retry,
        // and the final code is that error.
        assertEquals(ApiCallException.NETWORK_ERROR, task.executeSync().code);
        assertEquals(2, tries[0]);
        // After setNoRetry, the same task instance makes a single attempt, taking the count from 2
        // to 3. This also shows one task can be executed more than once.
        task.setNoRetry();
        task.executeSync();
        assertEquals(3, tries[0]);
    }
}
