/*
 * Signs a user in with LINE and exchanges the LINE access token for a game account inside an
 * activity. onCreate reads the serialized LoginRequest, checks that LINE is enabled, loads the
 * stored account and picks a strategy: LineFallbackLogin for a stored uid with no token in plain
 * LOGIN mode with storage enabled, otherwise LineSdkLogin. A strategy first tries a cached LINE
 * token, or opens the LINE login screen with request code 91; onActivityResult passes the
 * resulting token or error back into the strategy. Success, failure and warning events all leave
 * through loginCallback.onEvent with the request's callback id. The fallback strategy adds dialogs
 * to retry, reselect the account or continue as guest.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.config.ConfigUtil;
import com.netease.mpay.oversea.common.GameConfig;
import com.netease.mpay.oversea.common.error.ErrorBuilder;
import com.netease.mpay.oversea.data.LocalAccountLoader;
import com.netease.mpay.oversea.data.model.Account;
import com.netease.mpay.oversea.data.model.AccountDetail;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.data.store.AccountDetailLoader;
import com.netease.mpay.oversea.task.ErrorChecker;
import com.netease.mpay.oversea.task.LineLoginTask;
import com.netease.mpay.oversea.task.LoginTask;
import com.netease.mpay.oversea.task.TaskLauncher;
import com.netease.mpay.oversea.task.handlers.LoginRequests.ExtendedLoginRequest;
import com.netease.mpay.oversea.task.handlers.LoginRequests.LoginRequest;
import com.netease.mpay.oversea.task.listener.LoginResultListener;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.faq.FaqUrlBuilder;
import com.netease.mpay.oversea.task.modules.request.LoginBaseRequest.LoginMode;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.dialog.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.dialog.DialogAction;

public class LineLoginHandler extends BaseHandler {

    /**
     * Set in onCreate and dereferenced by most methods, which assume onCreate found a request.
     */
    private LoginRequest request;
    /**
     * Chosen once in onCreate; startLineLogin and onActivityResult send their errors and tokens
     * through it.
     */
    private LineSdkLogin loginStrategy;
    /**
     * Account stored when the handler starts, possibly null. Its uid goes with each login call,
     * and fallback mode compares it with the uid the server returns.
     */
    private Account account;

    public LineLoginHandler(Activity activity) {
        super(activity);
    }

    private ApiError buildError(String reason, int style) {
        // The reason gets the stored display name in localized parentheses appended; for example
        // reason "X" and name "abc" give "X(abc)". Without a name the reason is unchanged. The
        // same suffix, the stored uid and the style code go into the FAQ link.
        AccountDetail detail = new AccountDetailLoader(this.activity, this.request.gameId).load();
        String record = "";
        if (detail != null && !TextUtils.isEmpty(detail.displayName)) {
            record = new StringBuilder(this.activity.getString(R.string.netease_mpay_oversea__open_paren))
                    .append(detail.displayName)
                    .append(this.activity.getString(R.string.netease_mpay_oversea__close_paren))
                    .toString();
        }
        ApiError error = new ApiError(reason + record);
        error.faqUrl = FaqUrlBuilder.buildFaqUrl(this.activity, this.request.gameId, record, this.account == null ? null : this.account.uid, style);
        return error;
    }

    public static void launchLineLogin(Activity activity, LoginRequest request) {
        Intent intent = new Intent();
        // The request travels as a Serializable extra under "data", the same key onCreate reads
        // back.
        intent.putExtra("data", request);
        MpayActivity.launchLineLogin(activity, intent);
    }

    /**
     * Shown in fallback mode when the server returns a different uid from the stored one.
     * Confirming reopens LINE login so the user can pick another LINE account. Cancelling shows a
     * risk warning, and confirming that logs in with the returned account as an account switch.
     */
    private void showReselectDialog(String token, LoginResponse response) {
        String faqUrl = FaqUrlBuilder.buildFaqUrl(this.activity, this.request.gameId, token, response.uid, 1);
        String title = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
        String ok = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
        String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

        AlertDialogBuilder.createConfirmDialog(this.activity, title, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LineLoginHandler.this.startLineLogin();
            }
        }, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 提示风险 点击确定 切换账号
                final ApiError error = buildError(LineLoginHandler.this.activity.getString(R.string.netease_mpay_oversea__login_new_account_tips), 1);
                AlertDialogBuilder.createErrorDialog(activity, error, new DialogAction() {
                    @Override
                    public void onConfirm() {
                        // switchAccount=true saves the returned account locally before success is
                        // reported.
                        loginWithAccount(token, response, false, true);
                    }
                }).show();
            }
        }, faqUrl).show();
    }

    private void loginWithAccount(String token, LoginResponse response, boolean needBind, boolean switchAccount) {
        // needBind reports the login as GUEST; otherwise it is reported as LINE.
        LoginType loginType = needBind ? LoginType.GUEST : LoginType.LINE;
        if (switchAccount) {
            // In switch mode the returned credentials are combined with fields copied from the
            // stored account and saved. The reported login type is then read back from the saved
            // account instead of using the local choice.
            Account account = new LocalAccountLoader(this.activity, this.request.gameId).getAccountStore().getAccount();
            Account switchedAccount = new Account.AccountBuilder(response.uid, response.token, response.username, response.loginId, loginType, response.extra).copyFrom(account).setLoginMode(this.request.loginMode).build();
            new LocalAccountLoader(this.activity, this.request.gameId).getAccountStore().saveAccount(switchedAccount);
            loginType = switchedAccount.loginType;
        }

        // Success carries the LINE token, the returned uid and the game token for the request's
        // mode and callback id.
        this.loginCallback.onEvent(new LoginEvent.LoginSuccessEvent(this.request.loginMode, token, response.uid, loginType, response.token, response.extra), this.request.getCallbackId());
    }

    private boolean isSameAccount(Account account, LoginType loginType) {
        // Matches on validity and login type only; the uid is not compared.
        return account != null && account.isValid() && loginType == account.loginType;
    }

    private void startLineLogin() {
        try {
            // Request code 91 must match the check in onActivityResult. Any exception while
            // building or starting the intent goes to the strategy as code 10003.
            Intent intent = LineLoginApi.getLoginIntent(this.activity, ConfigUtil.getLineChannelId(this.activity));
            this.activity.startActivityForResult(intent, 91);
        } catch (Exception e) {
            this.loginStrategy.onError(10003, null);
        }
    }


    /**
     * Used only by fallback mode after LINE sign-in fails with 10002. Retry reopens LINE login.
     * Cancel offers a guest login, which launches a new LOGIN-mode guest request with the same
     * callback id and then calls start. Declining that as well reports a failed login.
     */
    private void showRetryDialog(ApiError error) {
        String ok = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
        String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
        AlertDialogBuilder.createConfirmDialog(activity, error.reason, ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLineLogin();
                    }
                },
                cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ApiError error = buildError(LineLoginHandler.this.activity.getString(R.string.netease_mpay_oversea__login_new_guest_tips),
                                9);
                        String newOk = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                        String newCancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
                        AlertDialogBuilder.createConfirmDialog(activity, error.reason, newOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TaskLauncher.launchGuestLogin(activity, new LoginRequest(request.gameId, LoginMode.LOGIN, request.getCallbackId()));
                                        LineLoginHandler.this.start();
                                    }
                                },
                                newCancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loginCallback.onEvent(new LoginEvent.LoginFailEvent(request.loginMode), request.getCallbackId());
                                    }
                                },
                                error.faqUrl).show();
                    }
                }, error.faqUrl).show();
    }

    public void onLoginError(ApiError error) {
        // Falls back to LOGIN mode and callback id 0 when no request was read, because onCreate
        // reports errors before request is set.
        loginCallback.onEvent(new LoginEvent.LoginFailEvent(request == null || request.loginMode == null ? LoginMode.LOGIN : request.loginMode, error), request == null ? 0 : request.getCallbackId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 91) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // Any response code other than SUCCESS is a failure. It is sent as 10002 in fallback
            // mode and 10001 otherwise, with the LINE HTTP response code in the message; fallback
            // mode uses 10002 to offer a retry.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    final String token = result.getLineCredential().getAccessToken().getAccessToken();
                    loginStrategy.loginWithToken(token);
                    break;
                default:
                    int code = (loginStrategy instanceof LineFallbackLogin) ? 10002 : 10001;
                    this.loginStrategy.onError(code, new ApiError(new ErrorBuilder(this.request.gameId)
                            .appendMessage(activity, R.string.netease_mpay_oversea__login_line_connect_err)
                            .appendCode(activity, result.getErrorData().getHttpResponseCode())
                            .build().getText()));
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.activity.getIntent();

        try {
            // A missing extra or a failed cast leaves request null. That case is reported next
            // with code 30, the same code used when LINE is disabled.
            this.request = (LoginRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        if (this.request == null) {
            this.onLoginError(new ApiError(new ErrorBuilder(null).appendMessage(this.activity, R.string.netease_mpay_oversea__login_line_connect_err).appendCode(this.activity, 30).build().getText()));
            return;
        }

        if (!SdkContext.getInstance().getConfig().isLoginTypeEnabled(LoginType.LINE)) {
            this.onLoginError(new ApiError(new ErrorBuilder(this.request.gameId).appendMessage(this.activity, R.string.netease_mpay_oversea__login_line_connect_err).appendCode(this.activity, 30).build().getText()));
            return;
        }

        this.account = new LocalAccountLoader(activity, request.gameId).getAccountStore().getAccount();
        // only login
        if (account != null && TextUtils.isEmpty(account.token) && !TextUtils.isEmpty(account.uid) && request.loginMode == LoginMode.LOGIN && GameConfig.storageEnabled) {
            loginStrategy = new LineFallbackLogin(request.loginMode);
        } else {
            loginStrategy = new LineSdkLogin(request.loginMode);
        }
        this.loginStrategy.start();
    }


    /**
     * Default strategy: it gets a LINE token, exchanges it through LineLoginTask and reports
     * success without saving a switch. start and onError read request.loginMode rather than the
     * stored loginMode.
     */
    private class LineSdkLogin implements LoginCallback {
        LoginMode loginMode;

        @Override
        public LoginMode getLoginMode() {
            return loginMode;
        }

        public LineSdkLogin(LoginMode loginMode) {
            this.loginMode = loginMode;
        }

        private LineApiClient lineApiClient;
        /**
         * True only while a cached-token attempt is running, so a recoverable failure of that
         * attempt falls back once to the interactive LINE login instead of being reported.
         */
        private boolean retrying = false;

        @Override
        public void start() {
            // A cached token is tried only in LOGIN mode when the stored account is a valid LINE
            // account. Any exception from the LINE client, or an empty token, falls through to
            // interactive login.
            if (LoginMode.LOGIN == request.loginMode && isSameAccount(account, LoginType.LINE)) {
                lineApiClient = new LineApiClientBuilder(activity.getApplicationContext(), ConfigUtil.getLineChannelId(activity)).build();
                if (lineApiClient != null) {
                    try {
                        LineAccessToken token = lineApiClient.getCurrentAccessToken().getResponseData();
                        String accessToken = token.getAccessToken();
                        if (!TextUtils.isEmpty(accessToken)) {
                            retrying = true;
                            loginWithToken(accessToken);
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            startLineLogin();
        }

        @Override
        public void onError(int code, ApiError error) {
            // Recoverable errors retry once after a cached-token attempt and otherwise become a
            // warning event. Errors that are not recoverable become a failure event.
            if (ErrorChecker.isRecoverable(code)) {
                if (retrying) {
                    retrying = false;
                    startLineLogin();
                } else {
                    loginCallback.onEvent(new LoginEvent.LoginWarnEvent(request.loginMode, error), request.getCallbackId());
                }
            } else {
                loginCallback.onEvent(new LoginEvent.LoginFailEvent(request.loginMode, error), request.getCallbackId());
            }
        }

        public void loginWithToken(final String token) {
            // Extra id and data are sent only for an ExtendedLoginRequest, and the final flag is
            // true for every mode except LOGIN. Results pass through AbstractLoginCallback, so the
            // notice and same-account checks run before onLoginResult, with the LINE label as the
            // channel name.
            final LineLoginTask task = new LineLoginTask(activity, request.gameId, token,
                    request instanceof ExtendedLoginRequest ? ((ExtendedLoginRequest) request).extraId : null,
                    request instanceof ExtendedLoginRequest ? ((ExtendedLoginRequest) request).extraData : null,
                    request.loginMode,
                    account != null ? account.uid : null,
                    request.loginMode != LoginMode.LOGIN,
                    new AbstractLoginCallback(activity, request.loginMode, activity.getString(R.string.netease_mpay_oversea__line), account != null ? account.uid : null) {
                        @Override
                        public void onError(int code, ApiError error) {
                            LineSdkLogin.this.onError(code, error);
                        }

                        @Override
                        public void onLoginSuccess(String token, LoginResponse response, boolean needBind) {
                            LineSdkLogin.this.onLoginResult(token, response, needBind);
                        }
                    });
            task.execute();
        }

        @Override
        public void onLoginResult(String token, LoginResponse response, boolean needBind) {
            loginWithAccount(token, response, needBind, false);
        }
    }

    /**
     * Used when a uid is stored without a token. The token is exchanged with LoginTask through a
     * plain listener, so the notice and switch checks of AbstractLoginCallback do not run. Its
     * error handling and uid check replace the parent's.
     */
    private class LineFallbackLogin extends LineSdkLogin {

        public LineFallbackLogin(LoginMode loginMode) {
            super(loginMode);
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void onError(int code, ApiError error) {
            // Only 10002, a failed LINE sign-in, offers a retry. Every other code, including
            // 10003, fails at once, and no cached-token retry happens here.
            if (code == 10002) {
                showRetryDialog(buildError(activity.getString(R.string.netease_mpay_oversea__login_line_connect_retry),9));
            } else {
                loginCallback.onEvent(new LoginEvent.LoginFailEvent(request.loginMode, error), request.getCallbackId());
            }
        }

        @Override
        public void loginWithToken(final String token) {
            final LoginTask task = new LoginTask(activity, request.gameId, token, request.loginMode, account != null ? account.uid : null, new LoginResultListener() {
                @Override
                public void onError(int code, ApiError error) {
                    LineFallbackLogin.this.onError(code, error);
                }

                @Override
                public void onLoginResult(String token, LoginResponse response, boolean needBind) {
                    LineFallbackLogin.this.onLoginResult(token, response, needBind);
                }
            });
            task.execute();
        }

        @Override
        public void onLoginResult(final String token, final LoginResponse response, final boolean needBind) {
            // account is non-null here because onCreate picks this strategy only when one is
            // stored. A matching uid is saved as a switch; a different uid asks the user to
            // choose.
            if (response.uid.equals(account.uid)) {
                loginWithAccount(token, response, needBind, true);
            } else {
                showReselectDialog(token, response);
            }
        }
    }
}
