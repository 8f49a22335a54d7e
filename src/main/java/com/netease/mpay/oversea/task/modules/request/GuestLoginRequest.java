/*
 * Posts to login/guest with only device_id and mode, so the device id alone picks the account.
 */
package com.netease.mpay.oversea.task.modules.request;

/**
 * Logs in the guest account of this device.
 */
public class GuestLoginRequest extends LoginBaseRequest {
    public GuestLoginRequest(String deviceId, LoginMode mode) {
        super("login/guest", deviceId, mode);
    }
}
