/*
 * Uploads a role id and its info map on role/upload, nested as a JSON object under role_info. The
 * reply's role_info is read back into a map of strings.
 */
package com.netease.mpay.oversea.task.modules.request;

import com.netease.mpay.oversea.task.modules.response.RoleUploadResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class RoleUploadRequest extends ServerRequest<RoleUploadResponse> {
    public RoleUploadRequest(String deviceId, String uid, String token, String roleId, HashMap<String, String> roleInfo) {
        super("role/upload", deviceId);
        put("uid", uid);
        put("token", token);
        put("role_id", roleId);
        put("role_info", new JSONObject(roleInfo));
    }

    @Override
    public RoleUploadResponse parse(JSONObject reply) {
        JSONObject json = reply.optJSONObject("role_info");
        HashMap<String, String> roleInfo = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns each value into text, so a number or nested object comes back as its
            // string form.
            roleInfo.put(key, json.optString(key));
        }
        return new RoleUploadResponse(roleInfo);
    }
}
