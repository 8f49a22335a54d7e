/*
 * Runs the silent login classes (AmazonLogin, FacebookLogin, GoogleLogin, LineLogin,
 * TokenRefreshLogin) and the Twitter and LINE login tasks against the local AccountServer.
 * Third-party SDK state is set through the StandIn classes and Facebook's AccessToken. Every
 * silent login uses one shared LoginRequest in REFRESH mode. Two helpers judge the results: ok
 * expects success and a stored account of the given type, and fails expects code 100 and no
 * request sent. The StandIn state and Facebook token are static, so they are reset both before and
 * after each test.
 */
package com.netease.mpay.oversea.task.login;

import static com.netease.mpay.oversea.TestSdk.GAME_ID;
import static org.junit.Assert.*;

import android.app.Activity;

import com.amazon.identity.auth.device.AmazonStandIn;
import com.facebook.AccessToken;
import com.google.android.gms.GoogleStandIn;
import com.linecorp.linesdk.LineStandIn;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.TestSdk;
import com.netease.mpay.oversea.config.SdkConfig;
import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.LineLoginTask;
import com.netease.mpay.oversea.task.TwitterLoginTask;
import com.netease.mpay.oversea.task.handlers.LoginRequests.LoginRequest;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import accountserver.AccountServer;

/** The login tasks and silent re-logins against the account server stand-in (login() runs on the test thread: nothing waits for the main looper). */
@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest {
    private final SdkConfig config = new SdkConfig();
    /**
     * REFRESH mode with handler id 1; ok checks that this mode ends up on the stored account.
     */
    private final LoginRequest request = new LoginRequest(GAME_ID, LoginMode.REFRESH, 1);
    private AccountServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        config.lineChannelId = "ch1";
        server = TestSdk.start(config);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        reset();
    }

    private static void reset() {
        LineStandIn.reset();
        GoogleStandIn.reset();
        AmazonStandIn.reset();
        // Clearing Facebook's current token stops one test's token from reaching the next.
        AccessToken.setCurrentAccessToken(null);
    }

    private Account stored() {
        return new LocalAccountLoader(activity, GAME_ID).getAccountStore().getAccount();
    }

    /** A silent login succeeds and stores the server's account with this type, in REFRESH mode. */
    private Account ok(BaseLogin login, LoginType type) {
        DataStructure.StInfo<LoginResponse> info = login.login();
        assertTrue(info.success);
        Account a = stored();
        assertEquals(info.result.uid, a.uid);
        assertEquals(type, a.loginType);
        assertEquals(LoginMode.REFRESH, a.loginMode);
        return a;
    }

    /** A silent login fails with code 100 (and this text unless 0) and sends nothing. */
    private void fails(BaseLogin login, int text) {
        // The server's request count is compared before and after, showing the failure happens
        // before any call is made.
        int sent = server.requests();
        DataStructure.StInfo<LoginResponse> info = login.login();
        assertFalse(info.success);
        assertEquals(100, info.code);
        // Passing 0 for text skips the reason check for failures whose message is not fixed.
        if (text != 0) assertEquals(activity.getString(text), info.error.reason);
        assertEquals(sent, server.requests());
    }

    /** An account made by a LINE login task, stored with its refresh token. */
    private Account line() {
        // This account has a non-empty refreshToken, which the Facebook and refresh tests rely on.
        assertTrue(new LineLoginTask(activity, GAME_ID, "lt0", "eid", "edata", LoginMode.LOGIN, null, false, null).executeSync().success);
        Account a = stored();
        assertEquals(LoginType.LINE, a.loginType);
        assertFalse(a.refreshToken.isEmpty());
        return a;
    }

    @Test
    public void twitterTaskSavesAccountAndMode() throws Exception {
        final Object[] got = new Object[2];
        // SWITCH_ACCOUNT mode is stored on the account along with its type and username.
        new TwitterLoginTask(activity, GAME_ID, "tw", "Ann", "secret", "v", LoginMode.SWITCH_ACCOUNT, new LoginResultListener() {
            public void onLoginResult(String token, LoginResponse response, boolean needBind) {
                got[0] = response;
                got[1] = needBind;
            }

            public void onError(int code, ApiError error) {
                got[0] = error.reason;
            }
        }).execute();
        TestSdk.waitFor(() -> got[0] != null);
        Account a = stored();
        assertEquals(((LoginResponse) got[0]).uid, a.uid); // a 1001 for the mode would leave a String
        // needBind is true for this Twitter login.
        assertEquals(true, got[1]);
        assertEquals(LoginType.TWITTER, a.loginType);
        assertEquals(LoginMode.SWITCH_ACCOUNT, a.loginMode);
        assertEquals("Ann", a.username);
    }

    @Test
    public void amazonMapsScopes() {
        fails(new AmazonLogin(activity, request, new Account()), R.string.netease_mpay_oversea__login_amazon_connect_err); // no token
        // x needs no grant, since signing in with the other two scopes is enough; only scopes the
        // login knows are checked.
        config.scopes.put(LoginType.AMAZON, new ArrayList<>(Arrays.asList("profile:user_id", "postal_code", "x")));
        AmazonStandIn.signIn("am", "profile:user_id");
        fails(new AmazonLogin(activity, request, new Account()), 0); // postal_code asked, not granted
        AmazonStandIn.signIn("am", "profile:user_id", "postal_code");
        Account a = ok(new AmazonLogin(activity, request, new Account()), LoginType.AMAZON);
        assertEquals("am", a.loginId);
        // With only x configured, the sign-in that granted profile:user_id and postal_code is no
        // longer enough.
        config.scopes.put(LoginType.AMAZON, new ArrayList<>(Arrays.asList("x")));
        fails(new AmazonLogin(activity, request, a), 0); // falls back to profile
        // No scopes configured: a profile sign-in logs in and keeps a's uid, because a is passed
        // as the current account.
        config.scopes.clear();
        AmazonStandIn.signIn("am", "profile");
        assertEquals(a.uid, ok(new AmazonLogin(activity, request, a), LoginType.AMAZON).uid);
    }

    @Test
    public void facebookExchangesCachedToken() {
        // With no current Facebook token, the login fails with the connect error.
        fails(new FacebookLogin(activity, request, new Account()), R.string.netease_mpay_oversea__login_facebook_connect_err);
        Account lineAccount = line();
        // The stored loginId comes from the third argument "fbu", not from the token "fbt".
        AccessToken.setCurrentAccessToken(new AccessToken("fbt", "app", "fbu"));
        Account a = ok(new FacebookLogin(activity, request, lineAccount), LoginType.FACEBOOK);
        assertEquals(lineAccount.uid, a.uid); // bound to the given account
        assertEquals("fbu", a.loginId);
    }

    @Test
    public void googleSignsInSilently() {
        int unsupported = R.string.netease_mpay_oversea__login_google_unsupported;
        int connectErr = R.string.netease_mpay_oversea__login_google_connect_err;
        config.googleLoginSupported = true;
        fails(new GoogleLogin(activity, request, new Account()), unsupported); // no service
        GoogleStandIn.setServiceAvailable(true);
        fails(new GoogleLogin(activity, request, new Account()), connectErr); // connection: sign-in required
        GoogleStandIn.setSignedInAccount("");
        fails(new GoogleLogin(activity, request, new Account()), connectErr); // empty auth code
        GoogleStandIn.setSignedInAccount("gc");
        // With googleLoginSupported off, the login fails as unsupported even with a signed-in
        // account, so this config flag is checked as well as the service.
        config.googleLoginSupported = false;
        fails(new GoogleLogin(activity, request, new Account()), unsupported);
        config.googleLoginSupported = true;
        // With gamesApiEnabled also set, the sign-in succeeds and the auth code "gc" becomes the
        // loginId.
        config.gamesApiEnabled = true;
        assertEquals("gc", ok(new GoogleLogin(activity, request, new Account()), LoginType.GOOGLE).loginId);
    }

    @Test
    public void lineExchangesChannelToken() {
        // A token issued for channel "other" is rejected because config.lineChannelId is "ch1". A
        // token from the matching channel is exchanged, and its token becomes the loginId.
        LineStandIn.setCurrentAccessToken("other", "lt");
        fails(new LineLogin(activity, request, new Account()), R.string.netease_mpay_oversea__login_line_connect_err);
        LineStandIn.setCurrentAccessToken("ch1", "lt");
        assertEquals("lt", ok(new LineLogin(activity, request, new Account()), LoginType.LINE).loginId);
    }

    @Test
    public void tokenRefreshUsesStoredRefreshToken() {
        int expired = R.string.netease_mpay_oversea__login_expired;
        // Both a null account and a fresh one fail as expired, without sending a request.
        fails(new TokenRefreshLogin(activity, request, null), expired);
        fails(new TokenRefreshLogin(activity, request, new Account()), expired);
        Account before = line();
        Account after = ok(new TokenRefreshLogin(activity, request, before), LoginType.LINE);
        assertEquals(before.uid, after.uid);
        // The refresh keeps the uid but issues both a new refresh token and a new session token.
        assertNotEquals(before.refreshToken, after.refreshToken);
        assertNotEquals(before.token, after.token);
    }
}
