/*
 * Stand-in for the maker's cloud API server that com.normevik.httplib talks to (the app's server
 * base URL, HttpConfig.SERVER_URL_PROPERTY), for runs and tests on this machine. Plain JDK
 * com.sun.net.httpserver on 127.0.0.1, all state in memory (Store). Every parameter comes on the
 * query string (the app's Retrofit services use @QueryMap, also for POST); answers are the
 * envelope {code, msg, data}. Verification codes that the real service sends by mail or SMS are
 * printed to this server's log.
 *
 * Start: java stubserver.CloudServer [port]   (default 8080); tests: CloudServer.shared().
 */
package stubserver;

import com.google.gson.Gson;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CloudServer {
    /** System property the app reads for its server address (com.normevik.httplib.HttpConfig). */
    public static final String SERVER_URL_PROPERTY = "httplib.server.url";

    // codes the app knows (modulebase ServerConfig / HttpCodeIm)
    public static final int OK = 200, ERR_PARAMETER = 20101, ERR_EMAIL_EXISTS = 20102, ERR_NO_USER = 20103,
            ERR_PWD = 20104, ERR_THIRD_BOUND = 20105, ERR_REPEAT_EMAIL = 20106, ERR_NO_THIRD = 20107,
            ERR_UNBIND_NO_EMAIL = 20109, ERR_CODE_WRONG = 7004, ERR_CODE_EXPIRED = 20113,
            ERR_SUBUSER_NOT_FOUND = 20114, ERR_MAIN_USER = 20116, ERR_NO_FAMILY = 20201, ERR_MAIN_FAMILY = 20202,
            ERR_NO_ROOM = 20301, ERR_MAIN_ROOM = 20302, ERR_SHARED = 20501, ERR_NOT_VERIFIED = 9909,
            ERR_USER_NOT_EXIST = 9903, ERR_FRIEND_DOUBLE = 9005, ERR_FRIEND_NOT_PASSED = 9009,
            ERR_NEW_LOGIN = 20998, ERR_EXPIRED = 20999;

    static final long CODE_TTL_MS = 10 * 60_000L;

    /** An answer other than 200, thrown by a handler. */
    public static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query parameters, body, and the signed-in account once checked. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> q;
        public final byte[] body;
        public final String contentType;
        long appUserId;

        Req(String method, String path, Map<String, String> q, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.q = q;
            this.body = body;
            this.contentType = contentType;
        }

        public String s(String k) {
            String v = q.get(k);
            if (v == null || v.isEmpty()) throw new ApiError(ERR_PARAMETER, "missing " + k);
            return v;
        }

        public String opt(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        public long l(String k) {
            try {
                return (long) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAMETER, "bad " + k);
            }
        }

        public long l(String k, long def) {
            return opt(k) == null ? def : l(k);
        }
    }

    public interface Handler {
        Object handle(Req r);
    }

    /** A whole answer; handlers return it when the envelope needs more than data. */
    public static class Reply extends LinkedHashMap<String, Object> {
        Reply(Object data) {
            put("code", OK);
            put("msg", "success");
            if (data != null) put("data", data);
        }
    }

    /** Raw bytes answer (files). */
    static class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    static class Session {
        final long appUserId;
        String token;
        long issued;
        boolean replaced;

        Session(long appUserId) {
            this.appUserId = appUserId;
        }
    }

    final Store store = new Store();
    final Gson gson = new Gson();
    final Random random = new Random();
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> authed = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;
    /** Tokens older than this are answered 20999. */
    volatile long tokenLifetimeMs = 30L * 24 * 3600_000L;

    private static CloudServer shared;

    public CloudServer() {
        Endpoints.register(this);
    }

    /** Endpoint open to anyone. */
    void open(String path, Handler h) {
        open.put(path, h);
    }

    /** Endpoint that needs a valid appUserId (or appid) + token. */
    void api(String path, Handler h) {
        authed.put(path, h);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CloudServer s = new CloudServer();
        s.start(port);
        log("listening on " + s.url() + "  (point the app at it with -D" + SERVER_URL_PROPERTY + "=" + s.url() + ")");
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized CloudServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-cloud");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * One server per JVM for tests, on a free port, with the app's server setting pointed at it
     * (the app builds its Retrofit once, so all tests share this server).
     */
    public static synchronized CloudServer shared() {
        if (shared == null) {
            try {
                shared = new CloudServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SERVER_URL_PROPERTY, shared.url());
        }
        return shared;
    }

    static void log(String s) {
        System.out.println("[stub-cloud] " + s);
    }

    // ---------------------------------------------------------------- accounts and tokens

    /** The verification code last sent to this address (what the real service mails or texts). */
    public String lastCode(String address) {
        Store.Row r = store.find("code", c -> c.is("address", address.toLowerCase()));
        return r == null ? null : r.str("code");
    }

    /** Ages every issued token by ms (a test's way to let time pass). */
    public void ageTokens(long ms) {
        for (Session s : sessions.values()) s.issued -= ms;
    }

    String sendCode(String address, int codeType) {
        String a = address.toLowerCase();
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.delete("code", c -> c.is("address", a));
        Map<String, Object> row = new HashMap<>();
        row.put("address", a);
        row.put("codeType", codeType);
        row.put("code", code);
        row.put("sent", System.currentTimeMillis());
        store.insert("code", "id", row);
        log("verification code for " + address + " (type " + codeType + "): " + code);
        return code;
    }

    /** Checks the code; a right one marks the address as verified. */
    void checkCode(String address, String code) {
        Store.Row r = store.find("code", c -> c.is("address", address.toLowerCase()));
        if (r == null || code == null || !code.equals(r.str("code"))) throw new ApiError(ERR_CODE_WRONG, "wrong code");
        if (System.currentTimeMillis() - r.num("sent") > CODE_TTL_MS) throw new ApiError(ERR_CODE_EXPIRED, "code expired");
        r.put("verified", System.currentTimeMillis());
    }

    /** The address was verified with a code recently (register, bind email). */
    void requireVerified(String address) {
        Store.Row r = store.find("code", c -> c.is("address", address.toLowerCase()));
        if (r == null || r.get("verified") == null || System.currentTimeMillis() - r.num("verified") > 3 * CODE_TTL_MS) {
            throw new ApiError(ERR_NOT_VERIFIED, "address not verified");
        }
    }

    /** A new sign-in: earlier sessions of the account are answered 20998 from now on. */
    String signIn(long appUserId) {
        for (Session s : sessions.values()) if (s.appUserId == appUserId) s.replaced = true;
        Session s = new Session(appUserId);
        s.token = newToken();
        s.issued = System.currentTimeMillis();
        sessions.put(s.token, s);
        return s.token;
    }

    String refresh(Req r) {
        Session s = session(r);
        sessions.remove(s.token);
        s.token = newToken();
        s.issued = System.currentTimeMillis();
        sessions.put(s.token, s);
        return s.token;
    }

    void signOutAll(long appUserId) {
        sessions.values().removeIf(s -> s.appUserId == appUserId);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Session session(Req r) {
        String token = r.opt("token");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiError(ERR_EXPIRED, "token invalid");
        if (s.replaced) throw new ApiError(ERR_NEW_LOGIN, "signed in elsewhere");
        if (System.currentTimeMillis() - s.issued > tokenLifetimeMs) throw new ApiError(ERR_EXPIRED, "token expired");
        String id = r.opt("appUserId") != null ? r.opt("appUserId") : r.opt("appid");
        if (id != null && !id.equals(String.valueOf(s.appUserId))) throw new ApiError(ERR_EXPIRED, "token of another user");
        return s;
    }

    // ---------------------------------------------------------------- files (OSS-style)

    void putFile(String key, byte[] data) {
        files.put(key, data);
        log("stored file " + key + " (" + data.length + " bytes)");
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        Req r = new Req(ex.getRequestMethod(), path, q, body, ex.getRequestHeaders().getFirst("Content-Type"));
        Object out;
        try {
            Handler h = open.get(path);
            if (h == null && (h = authed.get(path)) != null) {
                r.appUserId = session(r).appUserId;
            }
            if (h == null) {
                out = fileRequest(r);
                if (out == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                out = h.handle(r);
                if (!(out instanceof Reply) && !(out instanceof Bytes)) out = new Reply(out);
            }
        } catch (ApiError e) {
            Reply err = new Reply(null);
            err.put("code", e.code);
            err.put("msg", e.getMessage());
            out = err;
        } catch (RuntimeException e) {
            log("error in " + path + ": " + e);
            Reply err = new Reply(null);
            err.put("code", 500);
            err.put("msg", String.valueOf(e));
            out = err;
        }
        if (out instanceof Bytes) {
            send(ex, 200, ((Bytes) out).type, ((Bytes) out).data);
            return;
        }
        Object code = ((Reply) out).get("code");
        log(r.method + " " + path + " -> " + code);
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * OSS-style object store: PUT /bucket/key (or /key, when the bucket has the host to itself)
     * stores the body; GET /bucket/key returns it.
     */
    private Object fileRequest(Req r) {
        if (r.method.equals("PUT") && !r.path.isEmpty()) {
            putFile(r.path, r.body);
            return new Bytes(new byte[0], "text/plain");
        }
        byte[] f = files.get(r.path);
        if (f == null && r.path.indexOf('/') > 0) f = files.get(r.path.substring(r.path.indexOf('/') + 1));
        return f == null ? null : new Bytes(f, "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
