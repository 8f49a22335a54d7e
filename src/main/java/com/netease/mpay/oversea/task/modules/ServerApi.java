/*
 * Runs one blocking HTTP round trip for a ServerRequest. It adds game_id to the parameters, posts
 * them to the config's serverUrl plus the request's path, and parses the body as JSON. It then
 * either returns the request's parse of the reply or throws ApiCallException. Transport failures,
 * a non-200 status and unreadable JSON all surface as NETWORK_ERROR with a localized message, so
 * callers handle one exception type.
 */
package com.netease.mpay.oversea.task.modules;

import android.content.Context;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.task.modules.request.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request as JSON to the configured server address and reads the reply: code 0 is
 * success, any other code comes back as an ApiCallException with the server's reason.
 */
public class ServerApi<T> {
    private final Context context;
    private final String gameId;

    public ServerApi(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public T fetch(ServerRequest<T> request) throws ApiCallException {
        JSONObject reply;
        try {
            // put changes the request's own params object, so a second fetch of the same request
            // overwrites game_id rather than adding it twice.
            reply = new JSONObject(post(request.getPath(), request.getParams().put("game_id", gameId).toString()));
        } catch (IOException | JSONException e) {
            throw new ApiCallException(ApiCallException.NETWORK_ERROR,
                    new ApiError(context.getString(R.string.netease_mpay_oversea__login_network_err_others)));
        }
        // A reply without a code counts as NETWORK_ERROR (-2), not success. For example, {} throws
        // with an empty reason.
        int code = reply.optInt("code", ApiCallException.NETWORK_ERROR);
        if (code != 0) {
            ApiError error = new ApiError(reply.optString("reason"));
            // The null default leaves faqUrl null when the server sends none.
            error.faqUrl = reply.optString("faq_url", null);
            throw new ApiCallException(code, error);
        }
        try {
            // Reached only with code 0. A parse that throws JSONException is reported as a data
            // error, still under NETWORK_ERROR.
            return request.parse(reply);
        } catch (JSONException e) {
            throw new ApiCallException(ApiCallException.NETWORK_ERROR,
                    new ApiError(context.getString(R.string.netease_mpay_oversea__network_err_data_parsing)));
        }
    }

    private String post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkContext.getInstance().getConfig().serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 becomes an IOException, which fetch reports as
            // NETWORK_ERROR even if the body holds JSON.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a 4096-byte buffer, read returns at least one byte or -1 at the end of the
            // stream, so the loop ends only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including a thrown IOException.
            connection.disconnect();
        }
    }
}
