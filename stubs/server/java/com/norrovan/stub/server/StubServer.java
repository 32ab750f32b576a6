package com.norrovan.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in: a small HTTP server on loopback with in-memory state that answers the app's
 * NetWorks calls (POST /{method}, form fields in, JSON {code, message, data} out) and serves the
 * app file for the update download (GET /download/...). Headers: X-Client-Key (SM3 of the client
 * key from GetClientPrivateKey), X-Session-Id (the session from the login reply).
 * Codes: "00" success; "03000001" no or unknown client key (get a new one); "03000077" login
 * session missing or expired; "03000002" session replaced by a later login.
 * Tests start it with {@link #start(int)} and read or set its state through the hooks below.
 */
public final class StubServer {
    public static final String URL_PROPERTY = "norrovan.server.url";

    /** What a call needs: nothing, a client key, or a client key and a logged-in session. */
    enum Level { OPEN, KEY, LOGIN }

    interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    static final class Call {
        /** The form fields (a signed call's fields are decrypted in place by Texts.unsign). */
        final Map<String, String> params;
        Store.Client client;
        Store.Session session;
        Store.Account account;

        Call(Map<String, String> params) {
            this.params = params;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    static final class Reply {
        final String code;
        final String message;
        final Object data;

        Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        static Reply ok(String message, Object data) {
            return new Reply("00", message, data);
        }

        static Reply fail(String code, String message) {
            return new Reply(code, message, null);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = new Store();
    /** Shared calls: merchant details, tokens, addresses, risk check, reference lists (areas, banks, MCC, careers) */
    public final MerchantApi merchant;
    /** Main screen, home page and collecting payments */
    public final CollectApi collect;
    /** Wallet: balance, withdrawals, flows */
    public final WalletApi wallet;
    /** Mine page, settings, passwords, phone, notices */
    public final MineApi mine;
    /** Onboarding: ID card, face, bank card, career, company */
    public final OnboardingApi onboarding;
    /** Settlement and quick-pay cards, membership */
    public final CardsApi cards;
    /** Card readers, terminals, addresses */
    public final TerminalApi terminal;
    /** NFC shops and payment channels */
    public final NfcApi nfc;
    /** Calls of the screens from other versions */
    public final OtherVersionsApi otherVersions;
    private final Map<String, Object[]> endpoints = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        SignInApi.register(this);
        merchant = new MerchantApi(this);
        collect = new CollectApi(this);
        wallet = new WalletApi(this);
        mine = new MineApi(this);
        onboarding = new OnboardingApi(this);
        cards = new CardsApi(this);
        terminal = new TerminalApi(this);
        nfc = new NfcApi(this);
        otherVersions = new OtherVersionsApi(this);
    }

    /** Starts the server on the port (0 = any free one) and points the app at it. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            System.setProperty(URL_PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void on(String name, Level level, Endpoint endpoint) {
        endpoints.put(name, new Object[]{level, endpoint});
    }

    // ---- test hooks ----

    /** The last SMS code sent to the mobile (any purpose), or null. */
    public synchronized String smsCode(String mobile) {
        return store.lastSms.get(mobile);
    }

    /** Makes a newer app version available (forced: logins of older apps get "03000445"); null removes it. */
    public synchronized void setNewestVersion(String version, boolean forced, String description) {
        store.newestVersion = version;
        store.forcedUpgrade = forced;
        store.upgradeDescription = description;
    }

    /** Every password login must then pass the SMS check (normally only logins from a new device). */
    public synchronized void setLoginSmsRequired(boolean required) {
        store.loginSmsRequired = required;
    }

    /** Creates an account directly; returns its merchant number. */
    public synchronized String addAccount(String mobile, String password) {
        return store.newAccount(mobile, password).merchantNo;
    }

    /** Ends every login session as if it had timed out. */
    public synchronized void expireSessions() {
        for (Store.Session s : store.sessions.values()) {
            s.expiresAt = 0;
        }
    }

    /** Ends every client key as if it had timed out. */
    public synchronized void expireClientKeys() {
        for (Store.Client c : store.clients.values()) {
            c.expiresAt = 0;
        }
    }

    /** The environment reports received, oldest first. */
    public synchronized List<Map<String, String>> environmentReports() {
        return new ArrayList<>(store.environmentReports);
    }

    /** The names of the calls received, oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            String name = path.substring(1);
            Object[] endpoint = endpoints.get(name);
            if (endpoint == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Reply reply;
            synchronized (this) {
                calls.add(name);
                Call call = new Call(form(readAll(ex.getRequestBody())));
                reply = check((Level) endpoint[0], call, ex);
                if (reply == null) {
                    reply = ((Endpoint) endpoint[1]).handle(call);
                }
            }
            JsonObject json = new JsonObject();
            json.addProperty("code", reply.code);
            json.addProperty("message", reply.message);
            if (reply.data != null) {
                json.add("data", GSON.toJsonTree(reply.data));
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Null when the call may go on, else the refusal. */
    private Reply check(Level level, Call call, HttpExchange ex) {
        if (level == Level.OPEN) {
            return null;
        }
        String keyId = ex.getRequestHeaders().getFirst("X-Client-Key");
        Store.Client client = keyId == null ? null : store.clients.get(keyId);
        if (client == null || client.expiresAt < Store.now()) {
            return Reply.fail("03000001", "会话为空或已失效，请重新获取密钥");
        }
        call.client = client;
        if (level == Level.LOGIN) {
            String sessionId = ex.getRequestHeaders().getFirst("X-Session-Id");
            Store.Session session = sessionId == null ? null : store.sessions.get(sessionId);
            if (session != null && session.replaced) {
                return Reply.fail("03000002", "登录信息已失效或已在其他设备登录");
            }
            if (session == null || !session.verified || session.expiresAt < Store.now()) {
                return Reply.fail("03000077", "登录信息已失效,请重新登录");
            }
            session.expiresAt = Store.now() + Store.SESSION_TTL;
            call.session = session;
            call.account = store.accounts.get(session.mobile);
        }
        return null;
    }

    /** Serves a stand-in app file; honours "Range: bytes=N-". */
    private void download(HttpExchange ex, String name) throws IOException {
        byte[] body = new byte[32 * 1024];
        byte[] pattern = ("stand-in app file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < body.length; i++) {
            body[i] = pattern[i % pattern.length];
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = Math.min(body.length, start.isEmpty() ? 0 : Integer.parseInt(start));
        }
        byte[] part = new byte[body.length - from];
        System.arraycopy(body, from, part, 0, part.length);
        if (from > 0) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    /** Starts the server for the app on a device or emulator: {@code StubServer [port]} (default 8620). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8620;
        StubServer server = start(port);
        System.out.println("server stand-in listening on " + server.url());
    }
}
