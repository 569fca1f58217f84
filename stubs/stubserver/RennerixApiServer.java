package stubserver;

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
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server (server_root_url), which can't be had: a small HTTP server on
 * 127.0.0.1 that answers each action api/RennerixServer posts, from what it holds in memory (users
 * with their ids and keys, e-mail logins, devices, game unlocks, subscriptions as the client
 * reports them, scores). It grants no subscription of its own.
 * Start: main(port, default 8765) as its own process, or start(port)/stop() from a test.
 */
public class RennerixApiServer {

    public static final int DEFAULT_PORT = 8765;
    private static final String STATS_METHOD = "HIGHEST";
    private static final int STATS_SAMPLES = 10;
    /** Actions the client signs with the user's api key. */
    private static final List<String> SIGNED_ACTIONS = Arrays.asList("app_started", "set_login", "login_user",
            "update_info", "update_subscription", "user_status", "update_games", "games_status", "write_score", "sync_scores");

    private static HttpServer server;
    private static Map<Integer, User> users;
    private static Map<String, JSONObject> devices;
    private static final SecureRandom random = new SecureRandom();

    private static class User {
        int id;
        String apiKey;
        String email;
        String password;
        JSONObject info = new JSONObject();
        JSONObject games = new JSONObject();
        JSONObject subscription;
        List<JSONObject> scores = new ArrayList<JSONObject>();
    }

    /** A request the server turns down: answered with success false and the message. */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/api");
    }

    /** Starts with an empty store; does nothing if already running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        users = new HashMap<Integer, User>();
        devices = new HashMap<String, JSONObject>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RennerixApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject response = new JSONObject();
            try {
                String dataString = form.get("data");
                JSONObject data = new JSONObject(dataString == null ? "{}" : dataString);
                JSONObject result;
                synchronized (RennerixApiServer.class) {
                    result = answer(form.get("action"), data, form);
                }
                response.put("success", true);
                if (result != null) response.put("data", result);
            } catch (Refused | JSONException e) {
                response.put("success", false);
                response.put("error", e.getMessage());
            }
            reply = response.toString();
        } catch (JSONException e) {
            reply = "{\"success\":false,\"error\":\"server error\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject answer(String action, JSONObject data, Map<String, String> form) throws Refused, JSONException {
        if (action == null) throw new Refused("No action");
        User user = users.get(data.optInt("user_id", -1));

        if (SIGNED_ACTIONS.contains(action)) {
            // A login may come from a device whose guest user never reached the server
            if (user == null && !action.equals("login_user")) throw new Refused("Unknown user");
            if (user != null && !md5(user.apiKey + form.get("ts_utc") + form.get("data")).equals(form.get("sig"))) {
                throw new Refused("Invalid signature");
            }
        }

        switch (action) {
            case "first_run":
            case "update_push_token":
            case "app_updated":
                String androidId = data.optString("android_id");
                JSONObject device = devices.containsKey(androidId) ? devices.get(androidId) : new JSONObject();
                copy(data, device, "push_token", "device");
                devices.put(androidId, device);
                return null;

            case "app_started":
                copy(data, user.info, "current_session", "training_sessions_left");
                return null;

            case "create_guest":
                User guest = new User();
                guest.id = users.size() + 1;
                guest.apiKey = new BigInteger(128, random).toString(16);
                users.put(guest.id, guest);
                return new JSONObject().put("user_id", guest.id).put("api_key", guest.apiKey);

            case "set_login": {
                String email = data.optString("email").trim();
                if (email.isEmpty() || data.optString("password").isEmpty()) {
                    return loginError("E-mail and password are needed", "missing_login");
                }
                if (findByEmail(email) != null) return loginError("This e-mail is already registered", "email_taken");
                user.email = email;
                user.password = data.getString("password");
                return new JSONObject().put("user_id", String.valueOf(user.id));
            }

            case "login_user": {
                User account = findByEmail(data.optString("email").trim());
                if (account == null || !account.password.equals(data.optString("password"))) {
                    return loginError("Wrong e-mail or password", "wrong_login");
                }
                return new JSONObject().put("user_id", String.valueOf(account.id)).put("api_key", account.apiKey);
            }

            case "forgot_password":
                if (findByEmail(data.optString("email").trim()) == null) throw new Refused("No account with this e-mail");
                return null;

            case "update_info":
                copy(data, user.info, "name", "age", "gender", "email", "conditions", "current_session");
                return null;

            case "update_subscription":
                if (data.optString("sku").isEmpty() || data.optString("purchase_token").isEmpty()) {
                    throw new Refused("No purchase");
                }
                user.subscription = new JSONObject();
                copy(data, user.subscription, "sku", "expiry", "order_id", "purchase_token", "data_signature");
                return null;

            case "user_status":
                return userStatus(user);

            case "update_games":
                JSONObject games = data.optJSONObject("games");
                for (Iterator<String> keys = games == null ? null : games.keys(); keys != null && keys.hasNext(); ) {
                    String gameId = keys.next();
                    user.games.put(gameId, games.getJSONObject(gameId));
                }
                return null;

            case "games_status":
                JSONObject status = new JSONObject();
                for (Iterator<String> keys = user.games.keys(); keys.hasNext(); ) {
                    String gameId = keys.next();
                    JSONObject game = user.games.getJSONObject(gameId);
                    status.put(gameId, new JSONObject()
                            .put("unlocked_difficulty", String.valueOf(game.optInt("unlocked_difficulty")))
                            .put("training_difficulty", String.valueOf(game.optInt("training_difficulty"))));
                }
                return new JSONObject().put("games", status);

            case "get_stats":
                return stats(data);

            case "get_user_list":
                JSONArray accounts = data.optJSONArray("accounts");
                List<String> names = new ArrayList<String>();
                for (int i = 0; accounts != null && i < accounts.length(); i++) names.add(accounts.getString(i));
                JSONArray found = new JSONArray();
                for (User each : users.values()) {
                    String email = each.email != null ? each.email : each.info.optString("email");
                    if (names.contains(email)) found.put(new JSONObject().put("user_id", each.id).put("email", email));
                }
                return new JSONObject().put("users", found);

            case "write_score":
                JSONArray written = data.optJSONArray("scores");
                long received = System.currentTimeMillis();
                for (int i = 0; written != null && i < written.length(); i++) {
                    user.scores.add(written.getJSONObject(i).put("received_utc", received));
                }
                return null;

            case "sync_scores":
                long lastSync = data.optLong("last_sync_utc");
                long now = System.currentTimeMillis();
                JSONArray scores = new JSONArray();
                for (JSONObject score : user.scores) {
                    if (score.getLong("received_utc") > lastSync) {
                        JSONObject out = new JSONObject();
                        copy(score, out, "game_id", "score", "played_at_utc");
                        scores.put(out);
                    }
                }
                return new JSONObject().put("scores", scores).put("server_utc", now);

            default:
                throw new Refused("Unknown action: " + action);
        }
    }

    private static JSONObject userStatus(User user) throws JSONException {
        JSONObject status = new JSONObject();
        String email = user.email != null ? user.email : user.info.optString("email", null);
        if (email != null) status.put("user", new JSONObject().put("email", email));

        if (user.subscription != null) {
            String expiry = user.subscription.optString("expiry");
            boolean active;
            try {
                active = expiry.equals("never") || !LocalDate.parse(expiry).isBefore(LocalDate.now());
            } catch (RuntimeException e) {
                active = false;
            }
            status.put("subscription", new JSONObject().put("status", active ? "ACTIVE" : "EXPIRED").put("expiry", expiry));
        }
        if (user.info.has("name")) {
            status.put("info", new JSONObject().put("name", user.info.getString("name"))
                    .put("age", user.info.optInt("age")).put("gender", user.info.optString("gender")));
        }
        if (user.info.has("current_session")) {
            status.put("training", new JSONObject().put("current_session", user.info.getInt("current_session")));
        }
        if (user.info.has("conditions")) status.put("conditions", user.info.getJSONArray("conditions"));
        return status;
    }

    /** Max, mean, count and deviation of the stored scores, per game, among users of the given gender and age decade. */
    private static JSONObject stats(JSONObject data) throws JSONException {
        String gender = data.optString("gender");
        int age = data.optInt("age");
        JSONArray gameIds = data.optJSONArray("games");
        JSONArray stats = new JSONArray();

        for (int g = 0; gameIds != null && g < gameIds.length(); g++) {
            String gameId = gameIds.getString(g);
            List<Integer> values = new ArrayList<Integer>();
            for (User user : users.values()) {
                if (!gender.isEmpty() && !gender.equalsIgnoreCase(user.info.optString("gender"))) continue;
                if (age > 0 && age / 10 != user.info.optInt("age") / 10) continue;
                for (JSONObject score : user.scores) {
                    if (gameId.equals(score.optString("game_id"))) values.add(score.getInt("score"));
                }
            }
            // Until there are as many samples as the calculation takes, the client keeps the figures it ships with
            if (values.size() < STATS_SAMPLES) continue;

            int max = 0;
            double sum = 0;
            for (int value : values) {
                max = Math.max(max, value);
                sum += value;
            }
            double mean = sum / values.size();
            double squares = 0;
            for (int value : values) squares += (value - mean) * (value - mean);

            stats.put(new JSONObject().put("game_id", gameId).put("max", String.valueOf(max))
                    .put("mean", String.valueOf(mean)).put("samples", String.valueOf(values.size()))
                    .put("std", String.valueOf(Math.sqrt(squares / values.size()))));
        }

        return new JSONObject().put("stats", stats).put("gender", gender).put("age", age)
                .put("config", new JSONObject().put("method", STATS_METHOD).put("samples", STATS_SAMPLES));
    }

    private static JSONObject loginError(String message, String id) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("id", id));
    }

    private static User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (from.has(key)) to.put(key, from.get(key));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
