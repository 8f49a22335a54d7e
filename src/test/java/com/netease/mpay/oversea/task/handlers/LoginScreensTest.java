/*
 * Drives the SDK's LINE login screen, the checks made on a login result and the storage permission
 * screen, started the way a game starts them, against the local AccountServer and LineStandIn.
 * setUp enables LINE in the config, starts the server and registers events::add with BaseHandler.
 * That handler's id goes into every LoginRequest, so the screen's LoginEvents land in events. The
 * helpers follow the real order: open, then line, then click, then event. open builds the
 * MpayActivity the game started. line answers the LINE activity it starts for a result. click
 * presses a button on the latest prompt. event waits for an event and for the screen to finish.
 */
package com.netease.mpay.oversea.task.handlers;

import static com.netease.mpay.oversea.TestSdk.GAME_ID;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.linecorp.linesdk.LineStandIn;
import com.linecorp.linesdk.auth.LineLoginActivity;
import com.netease.mpay.oversea.TestSdk;
import com.netease.mpay.oversea.common.GameConfig;
import com.netease.mpay.oversea.config.SdkConfig;
import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.AccountSettings;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.data.store.AccountSettingsStore;
import com.netease.mpay.oversea.data.store.AccountStore;
import com.netease.mpay.oversea.task.LoginTask;
import com.netease.mpay.oversea.task.handlers.LoginEvent.*;
import com.netease.mpay.oversea.task.handlers.LoginRequests.LoginRequest;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accountserver.AccountServer;

/** The LINE login screen, the login-result checks and the storage permission screen, as a game starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final List<LoginEvent> events = new ArrayList<>();
    private final SdkConfig config = new SdkConfig();
    private AccountServer server;
    private Activity game;
    /**
     * Id returned by BaseHandler.register; each LoginRequest carries it, so results come back to
     * this test's list.
     */
    private int id;
    private MpayActivity screen;

    @Before
    public void setUp() throws Exception {
        LineStandIn.reset();
        config.lineChannelId = "ch";
        config.enabledLoginTypes.add(LoginType.LINE);
        server = TestSdk.start(config);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        id = BaseHandler.register(events::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(LoginMode mode) {
        LineLoginHandler.launchLineLogin(game, new LoginRequest(GAME_ID, mode, id));
        // The screen is built from the exact Intent that launchLineLogin started on the game
        // activity.
        screen = Robolectric.buildActivity(MpayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Answers the LINE screen that the SDK screen opened. */
    private void line() throws Exception {
        // Waits until the screen starts an activity for a result with request code 91. That
        // activity is built as a LineLoginActivity, and its result code and Intent are fed back
        // through receiveResult.
        TestSdk.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult().requestCode == 91);
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity line = Robolectric.buildActivity(LineLoginActivity.class, started.intent).setup().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
    }

    /**
     * ProgressDialog is also an AlertDialog, so it is excluded here; only a showing prompt with
     * buttons is returned.
     */
    private AlertDialog dialog() throws Exception {
        TestSdk.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The message is read before the button is pressed, because the press can dismiss the dialog.
     * Running the looper afterwards carries out what the button posted.
     */
    private String click(int button) throws Exception {
        AlertDialog d = dialog();
        String message = shadowOf(d).getMessage().toString();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Needs both an event and a finishing screen, so an event sent while the screen stays open
     * fails the wait. Events are taken in the order they arrived.
     */
    private <T extends LoginEvent> T event(Class<T> type) throws Exception {
        TestSdk.waitFor(() -> !events.isEmpty() && screen.isFinishing());
        return type.cast(events.remove(0));
    }

    private AccountStore store() {
        return new LocalAccountLoader(game, GAME_ID).getAccountStore();
    }

    /** A server account holding this LINE token (made without the screens). */
    private String lineAccount(String token) {
        // Logs in with LoginTask directly and returns the uid the server gives this LINE token.
        // Different tokens ("a", "c", "t2") give different uids, which the tests use as the other
        // account.
        return ((LoginResponse) new LoginTask(game, GAME_ID, token, LoginMode.LOGIN, null, null).executeSync().result).uid;
    }

    private void storeUidOnly(String uid) {
        // Stores a LINE account with this uid and a null token. The fallback cases then check what
        // the screen saves over it.
        store().saveAccount(new Account.AccountBuilder(uid, null, "bob", null, LoginType.LINE, null).build());
    }

    @Test
    public void lineScreen() throws Exception {
        // no request: ends without an event
        screen = Robolectric.buildActivity(MpayActivity.class).setup().get();
        assertTrue(screen.isFinishing());

        // With LINE disabled, the screen fails without starting the LINE activity, and the reason
        // ends in (30).
        config.enabledLoginTypes.clear();
        open(LoginMode.LOGIN);
        assertEquals("Could not connect to LINE.(30)", event(LoginFailEvent.class).error.reason);
        config.enabledLoginTypes.add(LoginType.LINE);

        // The LINE failure code appears in the reason: 500 becomes "(500)".
        LineStandIn.setLoginFailure(500);
        open(LoginMode.LOGIN);
        line();
        assertEquals("Could not connect to LINE.(500)", event(LoginFailEvent.class).error.reason);

        LineStandIn.setSignedInUser("t1");
        open(LoginMode.LOGIN);
        line();
        LoginSuccessEvent ok = event(LoginSuccessEvent.class);
        assertEquals("t1", ok.token);
        assertEquals(LoginType.LINE, ok.loginType);
        // sessionToken equals the token of the account the screen stored.
        assertEquals(store().getAccount().token, ok.sessionToken);

        // stored valid LINE account: the cached token logs in without the LINE screen
        open(LoginMode.LOGIN);
        assertEquals(ok.uid, event(LoginSuccessEvent.class).uid);
        assertNotEquals(91, shadowOf(screen).peekNextStartedActivityForResult().requestCode); // latest start: the SDK screen

        // network failure after the cached token: the LINE screen once, then a warning
        server.stop();
        open(LoginMode.LOGIN);
        // Each click waits for the next showing prompt, and line() runs between the two clicks.
        click(AlertDialog.BUTTON_POSITIVE);
        line();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginMode.LOGIN, event(LoginWarnEvent.class).mode);
    }

    @Test
    public void lineFallback() throws Exception {
        // storageEnabled is a static flag set before the logins, and nothing here resets it.
        GameConfig.storageEnabled = true;
        String uid = lineAccount("a");
        String other = lineAccount("c");

        // same uid: saved as the current account
        storeUidOnly(uid);
        LineStandIn.setSignedInUser("a");
        open(LoginMode.LOGIN);
        line();
        assertEquals(uid, event(LoginSuccessEvent.class).uid);
        // The stored account becomes valid, replacing the one saved with a null token.
        assertTrue(store().getAccount().isValid());

        // another uid: reselect (LINE again), then accept the switch
        storeUidOnly(uid);
        LineStandIn.setSignedInUser("c");
        open(LoginMode.LOGIN);
        line();
        // The first prompt's message contains a FAQ URL built from server.url(), the game id g1,
        // the LINE token as record and the other account's uid. After the second LINE answer,
        // NEGATIVE and then POSITIVE lead to the switch.
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).contains(server.url() + "faq?game_id=g1&record=c&uid=" + other + "&style=1"));
        line();
        click(AlertDialog.BUTTON_NEGATIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(other, event(LoginSuccessEvent.class).uid);
        assertEquals(other, store().getAccount().uid);

        // LINE failure: retry, then a guest login
        storeUidOnly(uid);
        LineStandIn.setLoginFailure(500);
        open(LoginMode.LOGIN);
        line();
        click(AlertDialog.BUTTON_POSITIVE);
        line();
        click(AlertDialog.BUTTON_NEGATIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        LoginSuccessEvent guest = event(LoginSuccessEvent.class);
        // This path ends as a GUEST login, and that guest account replaces the stored LINE
        // account.
        assertEquals(LoginType.GUEST, guest.loginType);
        assertEquals(guest.uid, store().getAccount().uid);
        assertEquals(LoginType.GUEST, store().getAccount().loginType);
    }

    @Test
    public void loginResultChecks() throws Exception {
        String other = lineAccount("t2");
        // A non-empty notice appears as a prompt before the success event, and its text is the
        // whole message.
        server.setNotice("Maintenance tonight");
        LineStandIn.setSignedInUser("t1");
        open(LoginMode.LOGIN);
        line();
        assertEquals("Maintenance tonight", click(AlertDialog.BUTTON_POSITIVE));
        String uid = event(LoginSuccessEvent.class).uid;

        // With the notice empty, the next prompt is the account check rather than the notice.
        server.setNotice("");
        AccountSettingsStore settings = new AccountSettingsStore(game, GAME_ID);
        AccountSettings s = settings.load();
        // permissionRequested is set so the two SWITCH_ACCOUNT results show whether it is kept or
        // cleared.
        s.permissionRequested = true;
        settings.save(s);
        open(LoginMode.SWITCH_ACCOUNT);
        line();
        // Switching to the account already logged in shows this prompt, returns the same uid and
        // leaves permissionRequested as it was.
        assertEquals("You are already logged in with this LINE account.", click(AlertDialog.BUTTON_POSITIVE));
        assertEquals(uid, event(LoginSuccessEvent.class).uid);
        assertTrue(settings.load().permissionRequested);

        LineStandIn.setSignedInUser("t2");
        open(LoginMode.SWITCH_ACCOUNT);
        line();
        // Switching to a different account returns its uid with no prompt and clears
        // permissionRequested.
        assertEquals(other, event(LoginSuccessEvent.class).uid);
        assertFalse(settings.load().permissionRequested);
    }

    @Test
    public void storagePermission() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        // Runs the whole flow twice, granting and then denying, so the listener must receive true
        // and then false.
        for (int grant : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            StoragePermissionHandler.launch(game, GAME_ID, results::add);
            screen = Robolectric.buildActivity(MpayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            // permissionRequested is already saved when the screen is created, before the player
            // has answered the prompt.
            assertTrue(new AccountSettingsStore(game, GAME_ID).load().permissionRequested);
            click(AlertDialog.BUTTON_POSITIVE);
            // Only after the confirm is the permission requested, with request code 101 and only
            // WRITE_EXTERNAL_STORAGE.
            assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
            // Delivering the result by hand makes the screen report it and finish, whether
            // permission was granted or denied.
            screen.onRequestPermissionsResult(101, asked, new int[]{grant});
            assertTrue(screen.isFinishing());
        }
        assertEquals(Arrays.asList(true, false), results);
    }
}
