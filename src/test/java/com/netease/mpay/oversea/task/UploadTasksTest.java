/*
 * Tests LogUploadTask and RoleInfoUploadTask against the local AccountServer. setUp logs in with
 * Twitter and keeps the stored account and the LogStore. It also builds wrong, an account with the
 * real uid but the token "wrong". The log tests show that all stored records and the new one go up
 * in one request, and that they are kept or dropped depending on the result code. The role tests
 * show which inputs reach the server and which reason and message the RoleUploadCallback gets.
 */
package com.netease.mpay.oversea.task;

import static com.netease.mpay.oversea.TestSdk.GAME_ID;
import static org.junit.Assert.*;

import android.app.Activity;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.TestSdk;
import com.netease.mpay.oversea.config.SdkConfig;
import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.store.LogStore;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.RoleUploadResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTasksTest {
    private Activity activity;
    private AccountServer server;
    /**
     * wrong shares the logged-in uid but carries a bad token, so the server answers its requests
     * with 1002.
     */
    private Account account, wrong = new Account();
    private LogStore logs;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.start(new SdkConfig());
        new TwitterLoginTask(activity, GAME_ID, "tw-token", "Bob", "secret", "verifier", LoginMode.LOGIN, null).executeSync();
        LocalAccountLoader loader = new LocalAccountLoader(activity, GAME_ID);
        account = loader.getAccountStore().getAccount();
        logs = loader.getLogStore();
        wrong.uid = account.uid;
        wrong.token = "wrong";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a map from alternating key and value arguments; for example, map("n", "1") gives
     * {n=1}. An odd number of arguments throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Stores entry n, uploads with a's session, returns the code (0: success). */
    private int upload(Account a, String n) throws Exception {
        final Integer[] code = {null};
        // The record's uid is always the logged-in account's uid, while a only supplies the
        // session for the request. start() must return true, meaning an upload was started. The
        // code is captured after super.onPostPerform, so the task's own result handling has
        // already run when waitFor sees it.
        assertTrue(new LogUploadTask(activity, GAME_ID, a, account.uid, map("n", n)) {
            protected void onPostPerform(DataStructure.StInfo s, ServerApiCallback c) {
                super.onPostPerform(s, c);
                code[0] = s.code;
            }
        }.start());
        TestSdk.waitFor(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void logUploadSendsAllRecordsAsOneBatch() throws Exception {
        // One record is already waiting in the store before the upload adds a second.
        logs.add(map("n", "0"));
        int before = server.requests();
        assertEquals(0, upload(account, "1"));
        // Both records go up in exactly one request.
        assertEquals(before + 1, server.requests());
        List<JSONObject> sent = server.logs(account.uid);
        assertEquals(2, sent.size());
        // The older record is sent first and unchanged, with no uid added, while the new record
        // gains a uid field.
        assertEquals("{\"n\":\"0\"}", sent.get(0).toString());
        assertEquals(account.uid, sent.get(1).getString("uid"));
        assertEquals("1", sent.get(1).getString("n"));
        assertTrue(logs.getAll().isEmpty());
    }

    @Test
    public void logRecordsDroppedOnlyOnSuccessOr1001() throws Exception {
        // A 1002 keeps the record. A 1001 then drops everything stored, including the record kept
        // from the 1002 attempt.
        assertEquals(1002, upload(wrong, "1"));
        assertEquals(1, logs.getAll().size());
        assertEquals(1001, upload(new Account(), "2"));
        assertTrue(logs.getAll().isEmpty());

        int before = server.requests();
        // With the store empty and a null map, start() returns false and no request is made.
        assertFalse(new LogUploadTask(activity, GAME_ID, account, account.uid, null).start());
        assertEquals(before, server.requests());

        // With the server stopped, the upload fails with NETWORK_ERROR and the new record stays
        // stored.
        server.stop();
        assertEquals(ApiCallException.NETWORK_ERROR, upload(account, "3"));
        assertEquals("3", logs.getAll().get(0).params.get("n"));
    }

    /**
     * Keeps the reason and message. Both callbacks set message, and the tests wait on it, so a
     * callback with a null message would make waitFor time out.
     */
    static class Rec implements RoleInfoUploadTask.RoleUploadCallback {
        String reason, message;

        public void onSuccess(RoleUploadResponse r, String m) {
            message = m;
        }

        public void onFailure(int c, String r, String m) {
            reason = r;
            message = m;
        }
    }

    private Rec role(Account a, Map<String, String> info) throws Exception {
        final Rec rec = new Rec();
        // execute() runs asynchronously, so the result is read only after waitFor.
        new RoleInfoUploadTask(activity, GAME_ID, a, info, rec).execute();
        TestSdk.waitFor(() -> rec.message != null);
        return rec;
    }

    @Test
    public void roleUploadSendsNewInfoOnce() throws Exception {
        Map<String, String> info = map("role_id", "r1", "name", "Hero");
        // First upload of this info: the message is role_uploaded, and the server holds exactly
        // the map that was sent.
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_uploaded), role(account, info).message);
        assertEquals(info, server.role(account.uid));
        int before = server.requests();
        // Sending the same info again gives the role_upload message and makes no request, so an
        // identical repeat is answered without the server.
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_upload), role(account, info).message);
        assertEquals(before, server.requests());
    }

    @Test
    public void roleUploadFailures() throws Exception {
        String warning = activity.getString(R.string.netease_mpay_oversea__warnning);
        int before = server.requests();
        // Null info and an empty role_id are both rejected before any request, each with its own
        // reason and the shared warning message.
        Rec r = role(account, null);
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_info_empty), r.reason);
        assertEquals(warning, r.message);
        r = role(account, map("role_id", "", "name", "Hero"));
        assertEquals(activity.getString(R.string.netease_mpay_oversea__role_id_empty), r.reason);
        assertEquals(warning, r.message);
        assertEquals(before, server.requests());
        // A rejected session also gives the warning message and leaves no role stored on the
        // server for that uid.
        r = role(wrong, map("role_id", "r1"));
        assertEquals(warning, r.message);
        assertNull(server.role(account.uid));
    }
}
