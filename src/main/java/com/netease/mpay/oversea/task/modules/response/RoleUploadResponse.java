/*
 * Holds the role info map read back from a role/upload reply, with every value as a string.
 */
package com.netease.mpay.oversea.task.modules.response;

import java.util.HashMap;

public class RoleUploadResponse {
    public final HashMap<String, String> roleInfo;

    public RoleUploadResponse(HashMap<String, String> roleInfo) {
        this.roleInfo = roleInfo;
    }
}
