// Stand-in for the app's backend server (the real one cannot be had): a small HTTP server on
// 127.0.0.1 that answers every path the app calls with {code, message, data}, keeping its state in
// memory (Store), seeded from stubs/server/seed.json. Payment is a billing service here and always
// answers "unpaid"; only a test's own hook (markPaid) marks an order paid.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** An API error: sent as HTTP 200 with this non-200 {@code code} and Chinese {@code message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** A success reply with its own message. */
    static final class Reply {
        final String message; final Object data;
        Reply(String message, Object data) { this.message = message; this.data = data; }
    }

    /** One uploaded file part. */
    static final class Upload { String fileName, type; byte[] bytes; }

    /** One API request: merged params (query + JSON/form body), the caller (or null), files. */
    static final class Req {
        String path, tail = "";
        JsonObject p = new JsonObject();
        Store.Member me;
        String token = "";
        List<Upload> files = new ArrayList<>();

        boolean has(String k) { return p.has(k) && !p.get(k).isJsonNull() && !s(k).isEmpty(); }
        String s(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }
        int i(String k, int def) {
            try { return has(k) ? (int) Double.parseDouble(s(k)) : def; } catch (NumberFormatException x) { return def; }
        }
        long l(String k) {
            try { return has(k) ? (long) Double.parseDouble(s(k)) : -1; } catch (NumberFormatException x) { return -1; }
        }
        double d(String k) {
            try { return has(k) ? Double.parseDouble(s(k)) : Double.NaN; } catch (NumberFormatException x) { return Double.NaN; }
        }
        /** A list param sent as a JSON array, a JSON-array string or a comma-joined string. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return out;
            if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
                try { e = JsonParser.parseString(e.getAsString()); } catch (JsonParseException ignored) { }
            }
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString().trim());
            else for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }
        int pageNo() { return Math.max(1, i("pageNum", i("page", 1))); }
        int pageSize() { int n = i("pageSize", i("limit", 20)); return n <= 0 ? 20 : n; }
        Store.Member me() {
            if (me == null) throw new ApiError(401, token.isEmpty() ? "请先登录" : "登录已过期，请重新登录");
            return me;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** -Dstub.quiet=true stops the per-request console log (SMS codes are still printed). */
    static final boolean QUIET = Boolean.getBoolean("stub.quiet");

    private final HttpServer http;
    private final int port;
    private final Path seed;
    Store st;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        seed = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        if (!Files.isRegularFile(seed))
            throw new IOException("stand-in seed not found: " + seed.toAbsolutePath() + " (set -Dstub.seed=...)");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        this.port = http.getAddress().getPort();
        st = new Store(seed, baseUrl());
        MallApi.register(this);
        UserApi.register(this);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on 127.0.0.1:{@code port} (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub] backend stand-in on " + s.baseUrl() + " (seed " + s.seed.toAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- test hooks

    public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }

    /** Throws away all state (members, carts, orders, uploads...) and reloads the seed. */
    public synchronized void reset() {
        try { st = new Store(seed, baseUrl()); } catch (IOException e) { throw new IllegalStateException(e); }
        uploads.clear();
    }

    /** The last SMS code sent to {@code phone} (null if none), as the SMS gateway would deliver it. */
    public synchronized String lastSmsCode(String phone) { return st.smsCodes.get(phone); }

    /** Logs {@code phone} in and returns the value the app keeps in its "token" preference ("Bearer ..."). */
    public synchronized String tokenOf(String phone) {
        Store.Member m = st.members.get(phone);
        return m == null ? null : "Bearer " + st.login(m);
    }

    /** Marks an unpaid order paid (status 0 → 1), as the payment provider's callback would. */
    public synchronized boolean markPaid(long orderId) { return MallApi.pay(st, orderId); }

    /** Sets an order's status (0..5) directly, filling times/logistics the status implies. */
    public synchronized boolean setOrderStatus(long orderId, int status) { return MallApi.setStatus(st, orderId, status); }

    /** How often the app asked to pay this order (every attempt was answered "unpaid"). */
    public synchronized int paymentAttempts(long orderId) {
        Store.Order o = st.orders.get(orderId);
        return o == null ? 0 : o.payAttempts;
    }

    /** Offers a newer app version through ecc/getVersionUpgrade (the seed offers none: version 1). */
    public synchronized void setLatestVersion(int versionCode, String message, String url) {
        st.version.addProperty("version", versionCode);
        st.version.addProperty("message", message);
        st.version.addProperty("url", url);
    }

    public synchronized void setBalance(String phone, double balance) { st.members.get(phone).balance = Store.r2(balance); }

    /** The feedback content/issueFeedback received, oldest first (content, contactWay, issueImageUrl, memberId...). */
    public synchronized List<JsonObject> feedbacks() { return new ArrayList<>(st.feedbacks); }

    /** Calls an API path in-process as the member with {@code phone} (null: anonymous); returns the reply. */
    public synchronized JsonObject call(String phone, String path, JsonObject params) {
        Req r = new Req();
        r.path = path;
        if (params != null) r.p = params.deepCopy();
        r.me = phone == null ? null : st.members.get(phone);
        return JsonParser.parseString(dispatch(r)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "").trim();
            if (path.startsWith("img/")) { send(ex, 200, "image/png", image(path.substring(4))); return; }
            if (path.startsWith("upload/")) {
                Upload u = uploads.get(path.substring(7));
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.type, u.bytes);
                return;
            }
            if (path.isEmpty()) { send(ex, 200, "text/plain; charset=utf-8", "backend stand-in".getBytes(StandardCharsets.UTF_8)); return; }
            Req r = new Req();
            r.path = path;
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            parseBody(ex, r);
            String tok = Optional.ofNullable(ex.getRequestHeaders().getFirst("token")).orElse("").trim();
            r.token = tok.contains(" ") ? tok.substring(tok.lastIndexOf(' ') + 1) : tok;
            String json;
            synchronized (this) {
                r.me = st.tokens.get(r.token);
                json = dispatch(r);
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String dispatch(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Function<Req, Object> h = routes.get(r.path);
            if (h == null) {
                for (String pre : new String[]{"home/getProductInfo/", "member/collection/deleteProduct/"})
                    if (r.path.startsWith(pre)) { h = routes.get(pre); r.tail = r.path.substring(pre.length()); }
            }
            if (h == null) throw new ApiError(404, "接口不存在: " + r.path);
            if (needsLogin(r.path)) r.me();
            Object data = h.apply(r);
            String msg = "操作成功";
            if (data instanceof Reply) { msg = ((Reply) data).message; data = ((Reply) data).data; }
            out.put("code", 200);
            out.put("message", msg);
            out.put("msg", msg);
            if (data != null) out.put("data", data);
        } catch (ApiError e) {
            out.put("code", e.code);
            if (r.path.matches("\\d+")) out.put("result", "0");   // the numbered paths' replies say "1" for success
            out.put("message", e.getMessage());
            out.put("msg", e.getMessage());
        } catch (RuntimeException e) {   // a fault of the stand-in itself
            e.printStackTrace();
            out.clear();
            out.put("code", 500);
            out.put("message", "服务器内部错误");
            out.put("msg", "服务器内部错误");
        }
        String json = GSON.toJson(out);
        if (!QUIET) System.out.println("[stub] " + r.path + " " + GSON.toJson(r.p) + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
        return json;
    }

    private static boolean needsLogin(String path) {
        if (path.startsWith("cart/") || path.startsWith("financial/") || path.startsWith("smallProgram/")) return true;
        return path.startsWith("member/") && !Arrays.asList("member/sendCode", "member/register", "member/login",
                "member/modifyPassword", "member/address/getAllArea").contains(path);
    }

    private static void parseQuery(String raw, JsonObject into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            into.addProperty(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }   // the app does not encode
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        if (body.length == 0) return;
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) { parseMultipart(ct, body, r); return; }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                    r.p.add(e.getKey(), e.getValue());
            } catch (JsonParseException | IllegalStateException e) {
                System.out.println("[stub] unreadable JSON body ignored: " + text);
            }
        } else parseQuery(text, r.p);
    }

    private static void parseMultipart(String ct, byte[] body, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(all.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                Upload u = new Upload();
                u.fileName = file.group(1);
                u.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                u.bytes = content;
                r.files.add(u);
            } else r.p.addProperty(field, new String(content, StandardCharsets.UTF_8));
            pos = next + 2;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // ---------------------------------------------------------------- pictures

    /** A solid-colour PNG for img/NAME[_WxH].png; the colour follows the name, the size the suffix. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(n);
            int w = 300, h = 300;
            if (m.find()) { w = Math.max(1, Integer.parseInt(m.group(1))); h = Math.max(1, Integer.parseInt(m.group(2))); }
            String key = n.replaceAll("(_\\d+x\\d+)?\\.png$", "");
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            return png(img);
        });
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
