/*
 * Parent of every login call, and both constructors put mode. The enum constructor lower-cases the
 * name, so SWITCH_ACCOUNT becomes "switch_account". Locale.US keeps that lowering the same under
 * every device locale.
 */
package com.netease.mpay.oversea.task.modules.request;

import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.json.JSONObject;

import java.util.Locale;

/**
 * A login call: the mode travels as its lower-case name and the reply is a LoginResponse.
 */
public class LoginBaseRequest extends ServerRequest<LoginResponse> {

    public enum LoginMode {
        LOGIN, REFRESH, SWITCH_ACCOUNT
    }

    /**
     * Takes the mode as a raw string, which is how TwitterLoginRequest passes it.
     */
    protected LoginBaseRequest(String path, String deviceId, String mode) {
        super(path, deviceId);
        put("mode", mode);
    }

    protected LoginBaseRequest(String path, String deviceId, LoginMode mode) {
        this(path, deviceId, mode.name().toLowerCase(Locale.US));
    }

    @Override
    public LoginResponse parse(JSONObject reply) {
        return new LoginResponse(reply);
    }
}
