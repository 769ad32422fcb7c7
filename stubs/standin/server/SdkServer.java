// Stand-in for the game SDK's HTTP server (user center, pay, update check, pingbacks), which can't
// be had here: a small server on 127.0.0.1 that answers from each request and its in-memory state.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves a fixed set of API paths on the loopback address, plus one update download whose bytes
 * are built from the newest version code; other paths get 404. Each API request's form, from the
 * query for GET or else the body, must carry field a as JSON whose sign equals the MD5 of its
 * other values in sorted key order followed by the app key, or the reply is ret 103. The last path
 * segment then picks the handler, which reads and changes accounts, orders and reports while
 * handle holds the server's lock.
 */
public class SdkServer {

    /** Order id -> the create_order parameters (without sign), in creation order. */
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** The parameters (without sign) of each error_report and install_referrer, in order. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static class Account {
        String userId, username, password, email, type, token, displayName;
    }

    private final int port;
    private final String appKey;
    private final int newestVersionCode;
    private final Map<String, Account> accounts = new HashMap<String, Account>(); // by user id
    private int userSeq = 10000, orderSeq;
    private HttpServer server;

    public SdkServer(int port, String appKey, int newestVersionCode) {
        this.port = port;
        this.appKey = appKey;
        this.newestVersionCode = newestVersionCode;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/download/update-" + newestVersionCode + ".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", updateBytes());
                return;
            }
            if (!path.matches("/api/(usercenter/(guest_login|login|guest_upgrade|bind_email|get_additional_userinfos)"
                    + "|pay/create_order|server/check_update|pingback/(error_report|install_referrer))")) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String action = path.substring(path.lastIndexOf('/') + 1);
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                    : body.hasNext() ? body.next() : "";
            JSONObject params = signedParams(form);
            JSONObject data = new JSONObject();
            int ret = params == null ? 103 : answer(action, params, data, ex.getRequestHeaders().getFirst("Host"));
            String out = new JSONObject().put("ret", ret).put("data", data).toString();
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    /** The parameters of field `a` without sign, or null when `a` is missing or its sign is wrong. */
    private JSONObject signedParams(String form) throws IOException, NoSuchAlgorithmException {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            if (pair.startsWith("a=")) {
                try {
                    JSONObject p = new JSONObject(URLDecoder.decode(pair.substring(2), "UTF-8"));
                    Object sign = p.remove("sign");
                    StringBuilder sb = new StringBuilder();
                    for (String k : new TreeSet<String>(p.keySet())) {
                        sb.append(p.optString(k));
                    }
                    return md5(sb.append(appKey).toString()).equals(sign) ? p : null;
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private int answer(String action, JSONObject p, JSONObject data, String host)
            throws JSONException, NoSuchAlgorithmException {
        Account acc;
        switch (action) {
            case "guest_login":
                acc = new Account();
                acc.userId = String.valueOf(++userSeq);
                acc.username = "guest" + acc.userId;
                acc.password = UUID.randomUUID().toString().substring(0, 8);
                acc.type = "garnetix_guest";
                acc.displayName = "Guest " + acc.userId;
                acc.token = UUID.randomUUID().toString().replace("-", "");
                accounts.put(acc.userId, acc);
                userData(acc, data).put("username", acc.username).put("password", acc.password);
                return 0;
            case "login":
                acc = byCredentials(p);
                if (acc == null) {
                    return 101;
                }
                acc.token = UUID.randomUUID().toString().replace("-", "");
                userData(acc, data).put("user_type", acc.type);
                return 0;
            case "guest_upgrade":
                acc = byToken(p);
                if (acc == null || !"garnetix_guest".equals(acc.type)) {
                    return 104;
                }
                String name = p.optString("username");
                for (Account other : accounts.values()) {
                    if (other != acc && name.equals(other.username)) {
                        return 102;
                    }
                }
                acc.username = name;
                acc.password = p.optString("password");
                acc.email = p.optString("email");
                acc.type = "garnetix";
                acc.displayName = name;
                userData(acc, data);
                return 0;
            case "bind_email":
                acc = p.has("type") ? byToken(p) : byCredentials(p);
                if (acc == null) {
                    return p.has("type") ? 104 : 101;
                }
                acc.email = p.optString("email");
                return 0;
            case "get_additional_userinfos":
                acc = accounts.get(p.optString("user_id"));
                if (acc == null) {
                    return 101;
                }
                String currency = "USD";
                for (JSONObject order : orders.values()) { // only this handler writes orders
                    currency = acc.userId.equals(order.optString("user_id")) ? order.optString("currency") : currency;
                }
                data.put("user_id", acc.userId).put("display_name", acc.displayName)
                        .put("local", p.optString("lang")).put("currency", currency);
                return 0;
            case "create_order":
                if (byToken(p) == null) {
                    return 104;
                }
                orders.put("GX" + (++orderSeq), p);
                data.put("garnetix_order_id", "GX" + orderSeq);
                return 0;
            case "check_update":
                if (p.optInt("version_code") >= newestVersionCode) {
                    return 0;
                }
                String where = host != null ? host : "127.0.0.1:" + port;
                data.put("download_url", "http://" + where + "/download/update-" + newestVersionCode + ".apk")
                        .put("size", String.valueOf(updateBytes().length)).put("version_name", "1.0." + newestVersionCode)
                        .put("version_code", String.valueOf(newestVersionCode))
                        .put("description", "Build " + newestVersionCode + " is available.");
                return 1;
            default: // error_report, install_referrer
                reports.add(p);
                return 0;
        }
    }

    /** The account named by username whose stored password hashes to the sent password, or null. */
    private Account byCredentials(JSONObject p) throws NoSuchAlgorithmException {
        for (Account acc : accounts.values()) {
            if (acc.username.equals(p.optString("username")) && md5(acc.password).equals(p.optString("password"))) {
                return acc;
            }
        }
        return null;
    }

    /** The account of user_id when login_token is its token, or null. */
    private Account byToken(JSONObject p) {
        Account acc = accounts.get(p.optString("user_id"));
        return acc != null && acc.token.equals(p.optString("login_token")) ? acc : null;
    }

    /** user_id, display_name, login_token, extra_data (JSON text) and binding_arr (the bound email). */
    private static JSONObject userData(Account acc, JSONObject data) throws JSONException {
        JSONArray bound = acc.email == null || acc.email.isEmpty() ? new JSONArray() : new JSONArray().put(acc.email);
        String extra = new JSONObject().put("user_type", acc.type).put("username", acc.username).toString();
        return data.put("user_id", acc.userId).put("display_name", acc.displayName).put("login_token", acc.token)
                .put("extra_data", extra).put("binding_arr", bound);
    }

    /** Deterministic content of the update file: 64 numbered lines naming the version. */
    private byte[] updateBytes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append("update build ").append(newestVersionCode).append(" block ").append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        String key = args.length > 1 ? args[1] : "gob-app-key";
        int newest = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        new SdkServer(port, key, newest).start();
        System.out.println("SdkServer listening on http://127.0.0.1:" + port + ", newest versionCode " + newest);
    }
}
