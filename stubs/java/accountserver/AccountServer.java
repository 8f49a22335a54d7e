// Stand-in for the SDK's account server (a game's server is not rebuilt here): JSON over HTTP POST, as ServerApi and the requests in task/modules/request send it.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Keeps accounts, identities, logs and roles in memory. The state is global: game_id is required but
 * does not separate accounts.
 */
public class AccountServer {
    // login type value = index + 1
    private static final List<String> CHANNELS = Arrays.asList("guest", "line", "twitter", "amazon", "facebook", "google");
    private static final List<String> MODES = Arrays.asList("login", "refresh", "switch_account");

    private static class Account {
        String uid, token, refreshToken, username;
        String loginId = ""; // identity of the last channel login, sent again by login/token
        final TreeMap<Integer, String> bound = new TreeMap<Integer, String>(); // login type -> identity
        final List<JSONObject> logs = new ArrayList<JSONObject>();
        Map<String, String> role;
    }

    /** A failure reply {"code":code,"reason":message}. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String host;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> identities = new HashMap<String, String>(); // "type:identity" -> uid
    private String notice = "";
    private int requests;

    private AccountServer(String host, int port) throws IOException {
        this.host = host;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                AccountServer.this.handle(exchange);
            }
        });
        server.start();
    }

    /** Starts a server; port 0 takes any free port. */
    public static AccountServer start(String host, int port) throws IOException {
        return new AccountServer(host, port);
    }

    public String url() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setNotice(String text) {
        notice = text;
    }

    /** The log records stored for uid (empty when none). */
    public synchronized List<JSONObject> logs(String uid) {
        Account a = accounts.get(uid);
        return a == null ? Collections.<JSONObject>emptyList() : new ArrayList<JSONObject>(a.logs);
    }

    /** The last role info stored for uid, or null. */
    public synchronized Map<String, String> role(String uid) {
        Account a = accounts.get(uid);
        return a == null || a.role == null ? null : new HashMap<String, String>(a.role);
    }

    /** Number of requests answered. */
    public synchronized int requests() {
        return requests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) throw new Fail(1001, "POST only");
            JSONObject q = new JSONObject(read(exchange.getRequestBody()));
            reply = answer(exchange.getRequestURI().getPath().substring(1), q).put("code", 0).toString();
        } catch (Fail f) {
            reply = failure(f.code, f.getMessage());
        } catch (JSONException e) {
            reply = failure(1001, "bad JSON: " + e.getMessage());
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
        requests++;
    }

    private static String failure(int code, String reason) {
        return "{\"code\":" + code + ",\"reason\":" + JSONObject.quote(reason) + "}";
    }

    private JSONObject answer(String path, JSONObject q) throws Fail, JSONException {
        need(q, "game_id");
        String deviceId = need(q, "device_id");
        if (path.startsWith("login/") && !MODES.contains(need(q, "mode"))) throw new Fail(1001, "unknown mode");
        switch (path) {
            case "login/guest":
                return channelLogin(1, deviceId, "", "");
            case "login/line":
                return channelLogin(2, need(q, "token"), q.optString("uid"), "");
            case "login/twitter":
                need(q, "token_secret");
                return channelLogin(3, need(q, "token"), "", q.optString("display_name"));
            case "login/amazon":
                return channelLogin(4, need(q, "token"), q.optString("uid"), "");
            case "login/facebook":
                need(q, "token");
                return channelLogin(5, need(q, "user_id"), q.optString("uid"), "");
            case "login/google":
                return channelLogin(6, need(q, "auth_code"), q.optString("uid"), "");
            case "login/token": {
                String refreshToken = need(q, "refresh_token");
                for (Account a : accounts.values()) {
                    if (refreshToken.equals(a.refreshToken)) return login(a);
                }
                throw new Fail(1002, "unknown refresh_token");
            }
            case "account/query": {
                int type = loginType(q);
                Account a = session(q);
                return new JSONObject().put("login_id", bound(a, type)).put("extra", extra(a));
            }
            case "account/refresh": {
                int type = loginType(q);
                Account a = session(q);
                a.token = newId();
                return loginReply(a, bound(a, type));
            }
            case "log/upload": {
                JSONArray logs = new JSONArray(need(q, "logs"));
                List<JSONObject> got = new ArrayList<JSONObject>();
                for (int i = 0; i < logs.length(); i++) {
                    if (!(logs.get(i) instanceof JSONObject)) throw new Fail(1001, "logs must hold JSON objects");
                    got.add(logs.getJSONObject(i));
                }
                Account a = session(q);
                a.logs.addAll(got);
                return new JSONObject().put("message", "ok").put("count", got.size());
            }
            case "role/upload": {
                need(q, "role_id");
                JSONObject info = q.optJSONObject("role_info");
                if (info == null) throw new Fail(1001, "role_info must be a JSON object");
                Account a = session(q);
                a.role = new HashMap<String, String>();
                for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    a.role.put(key, info.optString(key));
                }
                return new JSONObject().put("role_info", info);
            }
            default:
                throw new Fail(1001, "unknown path " + path);
        }
    }

    /** Logs in the account of a channel identity, binding it to account bindUid or a new account when unknown. */
    private JSONObject channelLogin(int type, String identity, String bindUid, String displayName) throws JSONException {
        String key = type + ":" + identity;
        Account a = accounts.get(identities.get(key));
        if (a == null) {
            a = accounts.get(bindUid);
            if (a == null) {
                a = new Account();
                a.uid = newId();
                a.username = displayName.isEmpty() ? CHANNELS.get(type - 1) + "_" + a.uid.substring(0, 8) : displayName;
                accounts.put(a.uid, a);
            }
            identities.remove(type + ":" + a.bound.get(type)); // one identity per type and account
            a.bound.put(type, identity);
            identities.put(key, a.uid);
        }
        a.loginId = identity;
        return login(a);
    }

    private JSONObject login(Account a) throws JSONException {
        a.token = newId();
        a.refreshToken = newId();
        return loginReply(a, a.loginId);
    }

    private JSONObject loginReply(Account a, String loginId) throws JSONException {
        return new JSONObject().put("uid", a.uid).put("token", a.token).put("username", a.username)
                .put("login_id", loginId).put("extra", extra(a)).put("notice", notice)
                .put("refresh_token", a.refreshToken);
    }

    private static String extra(Account a) throws JSONException {
        return new JSONObject().put("bound", new JSONArray(a.bound.keySet())).toString();
    }

    private static String bound(Account a, int type) {
        String identity = a.bound.get(type);
        return identity == null ? "" : identity;
    }

    private static String need(JSONObject q, String name) throws Fail {
        String value = q.optString(name);
        if (value.isEmpty()) throw new Fail(1001, "missing " + name);
        return value;
    }

    private static int loginType(JSONObject q) throws Fail {
        int type = q.optInt("login_type");
        if (type < 1 || type > CHANNELS.size()) throw new Fail(1001, "unknown login_type");
        return type;
    }

    /** The account whose live session is uid + token, else 1002. */
    private Account session(JSONObject q) throws Fail {
        String uid = need(q, "uid");
        String token = need(q, "token");
        Account a = accounts.get(uid);
        if (a == null || !token.equals(a.token)) throw new Fail(1002, "session rejected");
        return a;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Manual run: java accountserver.AccountServer [port] (default 8080) on 127.0.0.1. */
    public static void main(String[] args) throws IOException {
        System.out.println(start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
