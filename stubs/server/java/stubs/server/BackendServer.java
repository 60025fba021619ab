// Stand-in for the store's backend (its REST service cannot be had): a small HTTP server that
// answers the app's RestaurantApi contract from in-memory state, for local runs and tests.
// Every reply is the envelope {"settings":{"status","statusCode","message"},"data":...}.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {

    public static final String REST_OWNER_EMAIL = "owner@restaurant.test";
    public static final String REST_OWNER_PASSWORD = "rest1234";
    public static final String STORE_OWNER_EMAIL = "owner@store.test";
    public static final String STORE_OWNER_PASSWORD = "store1234";
    /** Staff ("admin" login) start on the phone page of the login screen. */
    public static final String SUPERVISOR_COUNTRY_CODE = "+1";
    public static final String SUPERVISOR_PHONE = "5550100";
    public static final String SUPERVISOR_EMAIL = "supervisor@restaurant.test";
    public static final String SUPERVISOR_PASSWORD = "super1234";

    public static final int SESSION_EXPIRED = 606;

    /** A failed reply: status (and statusCode) = the given code, or statusCode 606 with status 0; the app shows the message. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int statusCode;

        ApiError(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }

    interface Handler {
        /** Returns the "data" payload of a successful reply; throws ApiError for a failed one. */
        JsonElement handle(Request req) throws ApiError;
    }

    static final class Request {
        final String method, path;
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        /** The JSON body, or an empty object when there is none (or it is not a JSON object). */
        JsonObject body = new JsonObject();
        /** Set for authenticated routes. */
        BackendState.Account account;
        String token;
        String message = "Success";

        Request(HttpExchange ex, byte[] raw) {
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
            this.raw = raw;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
            if (raw.length > 0 && (contentType().contains("json") || raw[0] == '{')) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all; handlers can still read raw
                }
            }
        }

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String contentType() {
            return header("Content-Type").toLowerCase();
        }

        /** Trimmed string value of a body key, "" when missing or null. */
        String str(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        String query(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    private final HttpServer http;
    final BackendState state = new BackendState();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> authRoutes = new HashMap<>();
    /** Routes that stand in for another host's API: their reply is the handler's JSON, no envelope. */
    private final java.util.Set<String> bareRoutes = new java.util.HashSet<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        AuthHandlers.register(this);
        StaffHandlers.register(this);
        BranchHandlers.register(this);
        SettingsHandlers.register(this);
        DeliveryHandlers.register(this);
        AccountHandlers.register(this);
        BillHandlers.register(this);
        HistoryHandlers.register(this);
        PromoHandlers.register(this);
        TableHandlers.register(this);
        ScanHandlers.register(this);
        FeesHandlers.register(this, http);
        MenuHandlers.register(this, http);
        HomeHandlers.register(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not bind port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for "METHOD path" (path relative to /api/, as in RestaurantApi). */
    void route(String method, String path, boolean auth, Handler h) {
        routes.put(method + " " + path, h);
        authRoutes.put(method + " " + path, auth);
    }

    /** Registers a route whose reply is the handler's JSON object as it is (see bareRoutes). */
    void bareRoute(String method, String path, Handler h) {
        route(method, path, false, h);
        bareRoutes.add(method + " " + path);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex, readAll(ex.getRequestBody()));
            String key = req.method + " " + req.path;
            Handler h = routes.get(key);
            if (h == null) {
                reply(ex, 404, envelope(0, 404, "Unknown endpoint: " + key, JsonNull.INSTANCE));
                return;
            }
            JsonObject out;
            try {
                if (authRoutes.get(key)) authenticate(req);
                JsonElement data = h.handle(req);
                out = bareRoutes.contains(key) ? data.getAsJsonObject()
                        : envelope(1, 0, req.message, data == null ? new JsonObject() : data);
            } catch (ApiError e) {
                // The screens read a failure's code from settings.status (BaseTask): 2 wrong code,
                // 6 fatal, 8 already in use, ...; only 606 travels in statusCode alone.
                out = envelope(e.statusCode == SESSION_EXPIRED ? 0 : e.statusCode, e.statusCode, e.getMessage(), JsonNull.INSTANCE);
            }
            System.out.println("[backend] " + key + " -> " + (out.has("settings") ? out.get("settings") : out));
            reply(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, envelope(0, 500, "Server error: " + e, JsonNull.INSTANCE));
        }
    }

    /** Checks the session headers ApiClient sends: authorization (token) and id (user id). */
    private void authenticate(Request req) throws ApiError {
        String token = req.header("authorization");
        String accountId = token.isEmpty() ? null : state.sessions.get(token);
        BackendState.Account a = accountId == null ? null : state.accountById(accountId);
        String id = req.header("id");
        if (a == null || (!id.isEmpty() && !id.equals(a.id)))
            throw new ApiError(SESSION_EXPIRED, "Your session has expired. Please log in again.");
        req.account = a;
        req.token = token;
    }

    static JsonObject envelope(int status, int statusCode, String message, JsonElement data) {
        JsonObject settings = new JsonObject();
        settings.addProperty("status", status);
        settings.addProperty("statusCode", statusCode);
        settings.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("settings", settings);
        // A failed reply carries no "data": a null there fails Gson for ApiResponse<JsonObject>.
        if (!data.isJsonNull()) o.add("data", data);
        return o;
    }

    private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] stand-in listening at " + s.baseUrl());
        System.out.println("[backend] restaurant owner: " + REST_OWNER_EMAIL + " / " + REST_OWNER_PASSWORD);
        System.out.println("[backend] store owner:      " + STORE_OWNER_EMAIL + " / " + STORE_OWNER_PASSWORD);
        System.out.println("[backend] supervisor (staff): " + SUPERVISOR_COUNTRY_CODE + " " + SUPERVISOR_PHONE
                + " or " + SUPERVISOR_EMAIL + " / " + SUPERVISOR_PASSWORD);
    }
}
