// Stands in for the app's backend: a small HTTP server (JDK HttpServer + Gson) serving the 60 Constant.URL_* endpoints,
// the two outside archive services, placeholder images, the APK and two static pages, from state in Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Store.fail;
import static stubserver.Store.str;

/**
 * Usage: {@code StubServer s = StubServer.start(0); ... s.baseUrl() ... s.lastCode(mobile) ... s.stop();}
 * or {@code java stubserver.StubServer [port]} (port also from -Dstubserver.port, default 9081; seed file from
 * -Dstubserver.seed, else stubs/server/seed.json found from the working directory or the class location).
 * Binds to 127.0.0.1 only. Every answer of an app endpoint is the envelope
 * {success, errorCode ("0" ok, "2001" login expired, "1001" other failure), message, msg, data}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 9081;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An app endpoint: returns the envelope's data (null allowed) or throws Store.Fail. */
    interface Api {
        JsonElement call(Req r) throws Exception;
    }

    /** Anything else: writes its own answer. */
    interface Raw {
        void call(Req r) throws Exception;
    }

    /** One request: parsed JSON/form body, and what the handler sets for the answer. */
    static final class Req {
        final HttpExchange ex;
        final String method, path, base;
        final byte[] raw;
        JsonObject body = new JsonObject();
        String message = "操作成功";
        String newToken;

        Req(HttpExchange ex, String path, String base, byte[] raw) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.base = base;
            this.raw = raw;
        }

        String s(String key) {
            return str(body, key).trim();
        }

        int i(String key, int def) {
            try {
                return s(key).isEmpty() ? def : (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                throw fail("参数" + key + "格式不正确");
            }
        }

        double d(String key) {
            try {
                return s(key).isEmpty() ? 0 : Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                throw fail("参数" + key + "格式不正确");
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** Server paths ("/img/a.png") as absolute URLs on this server, as the client reached it. */
        String abs(String p) {
            return p.startsWith("/") ? base + p.substring(1) : p;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Raw> raws = new LinkedHashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + baseUrl());
    }

    // ---- public API ---------------------------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the default seed file. */
    public static StubServer start(int port) {
        return start(port, findSeed());
    }

    public static StubServer start(int port, Path seedFile) {
        try {
            return new StubServer(port, new Store(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** The last SMS code sent to the mobile (any type), or null. */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    public String lastCode(String mobile, String type) {
        return store.lastCode(mobile, type);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty("stubserver.port", String.valueOf(DEFAULT_PORT)));
        StubServer s = start(port);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }

    static Path findSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return Paths.get(prop);
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory must do
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                for (Path c : new Path[]{p.resolve("stubs/server/seed.json"), p.resolve("seed.json")}) {
                    if (Files.isRegularFile(c)) return c;
                }
            }
        }
        throw new IllegalStateException("seed.json not found; set -Dstubserver.seed=<path>");
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
        System.out.flush();
    }

    // ---- routing ------------------------------------------------------------------------------------------------

    private void post(String path, Api api) {
        methods.put(path, "POST");
        apis.put(path, api);
    }

    private void get(String path, Api api) {
        methods.put(path, "GET");
        apis.put(path, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (!apis.containsKey(path) && path.indexOf('/', 1) > 0 && apis.containsKey(path.substring(path.indexOf('/', 1)))) {
            path = path.substring(path.indexOf('/', 1)); // tolerate a prefix in BASE_URL, e.g. "/api/home/banner"
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
        Req r = new Req(ex, path, base, readAll(ex.getRequestBody()));
        String outcome;
        try {
            Raw raw = rawFor(path);
            if (raw != null) {
                parseBody(r);
                raw.call(r);
                outcome = "raw";
            } else if (!apis.containsKey(path)) {
                outcome = envelope(r, 404, false, "1001", "接口不存在: " + path, null);
            } else if (!methods.get(path).equals(r.method)) {
                outcome = envelope(r, 405, false, "1001", "请求方法错误, 应为 " + methods.get(path), null);
            } else {
                if (!path.equals("/upload/img")) parseBody(r);
                JsonElement data = apis.get(path).call(r);
                if (r.newToken != null) ex.getResponseHeaders().set("x-auth-token", r.newToken);
                outcome = envelope(r, 200, true, "0", r.message, data);
            }
        } catch (Store.Fail f) {
            outcome = envelope(r, 200, false, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            outcome = envelope(r, 500, false, "1001", "服务器内部错误: " + e, null);
        } finally {
            ex.close();
        }
        JsonObject shown = r.body.deepCopy();
        for (String k : r.body.keySet()) if (k.toLowerCase().contains("pwd")) shown.addProperty(k, "***");
        log(r.method + " " + ex.getRequestURI().getPath() + " " + shown + " -> " + outcome
                + " (" + (System.currentTimeMillis() - t0) + " ms)");
    }

    private Raw rawFor(String path) {
        for (Map.Entry<String, Raw> e : raws.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("*") ? path.startsWith(k.substring(0, k.length() - 1)) : path.equals(k)) return e.getValue();
        }
        return null;
    }

    private static String envelope(Req r, int status, boolean ok, String code, String message, JsonElement data)
            throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("success", ok);
        env.addProperty("errorCode", code);
        env.addProperty("message", message);
        env.addProperty("msg", message);
        env.add("data", data == null ? JsonNull.INSTANCE : data);
        send(r.ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        String d = data == null ? "" : " " + data;
        return status + " success=" + ok + " errorCode=" + code + " " + message + (d.length() > 160 ? d.substring(0, 160) + "…" : d);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** JSON object bodies, and form bodies (the detailed archive service) into r.body. */
    private static void parseBody(Req r) throws IOException {
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (text.isEmpty()) return;
        if (text.startsWith("{")) {
            try {
                r.body = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail("请求体不是合法的JSON");
            }
        } else if (type.startsWith("multipart/")) {
            for (Map.Entry<String, Object[]> e : multipart(r).entrySet()) {
                if (e.getValue()[0] == null) r.body.addProperty(e.getKey(), new String((byte[]) e.getValue()[1], StandardCharsets.UTF_8));
            }
        } else {
            for (String kv : text.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.body.addProperty(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Parts of a multipart/form-data body: name -> {file name or null, bytes}. */
    private static Map<String, Object[]> multipart(Req r) {
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.toLowerCase().startsWith("multipart/") || b < 0) throw fail("请使用multipart/form-data上传");
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int pos = indexOf(r.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < r.raw.length && r.raw[start] == '-' && r.raw[start + 1] == '-') break;
            int next = indexOf(r.raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(r.raw, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4; // drop the CRLF before the delimiter
            byte[] content = new byte[end - headEnd - 4];
            System.arraycopy(r.raw, headEnd + 4, content, 0, content.length);
            parts.put(headerParam(head, "name"), new Object[]{headerParam(head, "filename"), content});
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints ----------------------------------------------------------------------------------------------

    private JsonObject user(Req r) {
        return store.userByToken(r.header("x-auth-token"));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** One page of items as {page, <listKey>}; page = {pageNum, pageSize, total, pages, hasNextPage}. */
    private static JsonObject paged(Req r, List<JsonObject> all, String listKey) {
        int num = Math.max(1, r.i("pageNum", 1)), size = r.i("pageSize", 20);
        if (size < 1) size = 20;
        int from = (int) Math.min((long) (num - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", num);
        page.addProperty("pageSize", size);
        page.addProperty("total", all.size());
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.addProperty("hasNextPage", to < all.size());
        JsonObject out = new JsonObject();
        out.add("page", page);
        out.add(listKey, array(all.subList(from, to)));
        return out;
    }

    private static boolean contains(String text, String word) {
        return word.isEmpty() || text.toLowerCase().contains(word.toLowerCase());
    }

    private JsonObject icon(Req r, JsonObject i) {
        JsonObject b = new JsonObject();
        b.addProperty("name", str(i, "name"));
        b.addProperty("url", r.abs(str(i, "url")));
        b.addProperty("action", str(i, "action"));
        return b;
    }

    private List<JsonObject> articles(Req r, int cat, String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.list("articles")) {
            if ((cat != 0 && a.get("cat").getAsInt() != cat) || !contains(str(a, "title"), word)) continue;
            JsonObject b = a.deepCopy();
            b.remove("cat");
            b.addProperty("imgUrl", r.abs(str(a, "imgUrl")));
            out.add(b);
        }
        out.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
        return out;
    }

    /** Service points of a type with distance (metres, 0 without a location) from the request's latitude/longitude. */
    private List<JsonObject> points(Req r, int type) {
        double lat = r.d("latitude"), lng = r.d("longitude");
        boolean located = lat != 0 || lng != 0;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.list("points")) {
            if (p.get("type").getAsInt() != type) continue;
            JsonObject b = p.deepCopy();
            b.remove("type");
            b.addProperty("distance", located ? distance(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) : 0);
            out.add(b);
        }
        if (located) out.sort(Comparator.comparingInt(b -> b.get("distance").getAsInt()));
        return out;
    }

    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private Api pointQuery(int type) {
        return r -> {
            String area = r.s("area"), word = r.s("keyword");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : points(r, type)) {
                boolean inArea = area.isEmpty() || area.equals(str(p, "area")); // "" is every area
                boolean match = contains(str(p, "title"), word) || contains(str(p, "addr"), word) || contains(str(p, "area"), word);
                if (inArea && match) hits.add(p);
            }
            return paged(r, hits, "data");
        };
    }

    private Api pointDetail(int type) {
        return r -> {
            for (JsonObject p : points(r, type)) if (str(p, "id").equals(r.s("id"))) return p;
            throw fail("网点不存在");
        };
    }

    private void certRoutes(String prefix, int type) {
        post("/" + prefix + "/list", r -> store.certList(user(r), type));
        if (type == 21) return;
        post("/" + prefix + "/get", r -> store.certByNumber(user(r), type, r.s("certificateNo")));
        post("/" + prefix + "/show", r -> store.certShow(user(r), type, r.s("id")));
        post("/" + prefix + "/add", r -> {
            store.certAdd(user(r), type, r.s("sourceId"), r.s("certificateCode"));
            r.message = "证书添加成功";
            return null;
        });
        post("/" + prefix + "/del", r -> {
            store.certDel(user(r), type, r.s("sourceId"));
            r.message = "证书已解除绑定";
            return null;
        });
    }

    /** The e-card sign query string for the logged-in user, by signNo or by aac002 (ID number) + aac003 (name). */
    private JsonElement csbSign(Req r) throws Exception {
        JsonObject u = user(r);
        Map<String, String> p = new LinkedHashMap<>();
        if (r.body.has("signNo")) {
            if (r.s("signNo").isEmpty() || !r.s("signNo").equals(str(u, "signNo"))) throw fail("签发号无效，请先绑定社保卡");
            p.put("signNo", r.s("signNo"));
        } else {
            if (!r.s("aac002").equalsIgnoreCase(str(u, "idCardNo")) || !r.s("aac003").equals(str(u, "realName"))) {
                throw fail("身份信息与当前账号不符");
            }
            if (!str(u, "signNo").isEmpty()) p.put("signNo", str(u, "signNo"));
        }
        p.put("aac002", str(u, "idCardNo"));
        p.put("aac003", str(u, "realName"));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder(), query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(store.seedString("signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02x", b));
        return new JsonPrimitive(query.append("sign=").append(sign).toString());
    }

    private void routes() {
        // -- account
        post("/login", r -> {
            Object[] t = store.login(r.s("idcardNo"), r.s("loginPwd"));
            r.newToken = (String) t[0];
            r.message = "登录成功";
            return Store.userBean((JsonObject) t[1]);
        });
        post("/logout", r -> {
            store.logout(r.header("x-auth-token"));
            r.message = "已退出登录";
            return null;
        });
        get("/get/user/info", r -> Store.userBean(user(r)));
        post("/id/card/exist", r -> {
            store.checkIdCardFree(r.s("idcardNo"));
            r.message = "该身份证号可以注册";
            return null;
        });
        post("/register", r -> {
            store.register(r.body);
            r.message = "注册成功";
            return null;
        });
        post("/send/code", r -> {
            String code = store.sendCode(r.s("mobile"), r.s("type"));
            log("SMS code for " + r.s("mobile") + " type " + r.s("type") + ": " + code);
            r.message = "验证码已发送";
            return null;
        });
        post("/check/code", r -> {
            store.checkCode(r.s("mobile"), null, r.s("smsCode"));
            r.message = "验证成功";
            return null;
        });
        post("/check/change/pwd/code", r -> {
            store.checkIdMobileCode(r.body);
            r.message = "验证成功";
            return null;
        });
        post("/forget/reset/pwd", r -> {
            store.forgetResetPassword(r.body);
            r.message = "密码重置成功";
            return null;
        });
        post("/reset/pwd", r -> {
            String token = r.header("x-auth-token");
            store.resetPassword(store.tokenValid(token) ? user(r) : null, r.body);
            r.message = "密码修改成功";
            return null;
        });
        post("/get/mobile", r -> {
            JsonObject u = store.userByIdCard(r.s("idcardNo"));
            if (u == null) throw fail("该身份证号未注册");
            JsonObject d = new JsonObject();
            d.addProperty("mobile", str(u, "mobile"));
            return d;
        });
        post("/check/id/card", r -> {
            if (!r.s("idcardNo").equalsIgnoreCase(str(user(r), "idCardNo"))) throw fail("身份证号与当前账号不符");
            r.message = "验证成功";
            return null;
        });
        post("/modify/mobile", r -> {
            store.modifyMobile(user(r), r.s("idcardNo"), r.s("mobile"), r.s("smsCode"));
            r.message = "手机号修改成功";
            return null;
        });
        post("/upload/img", r -> {
            Object[] part = multipart(r).get("imgFile");
            if (part == null || ((byte[]) part[1]).length == 0) throw fail("请选择要上传的图片(imgFile)");
            JsonObject d = new JsonObject();
            d.addProperty("path", store.putUpload(part[0] == null ? "img.jpg" : (String) part[0], (byte[]) part[1]));
            r.message = "上传成功";
            return d;
        });
        post("/check/version", r -> {
            JsonObject v = store.seedObject("version");
            if (r.i("versionNum", 0) >= v.get("versionCode").getAsInt()) throw fail("已是最新版本");
            JsonObject d = new JsonObject();
            d.addProperty("appUrl", r.abs(str(v, "apkPath")));
            d.addProperty("versionCode", v.get("versionCode").getAsInt());
            d.addProperty("versionName", str(v, "versionName"));
            r.message = "发现新版本";
            return d;
        });
        // -- e-card and social security card
        post("/get/csb/sign", this::csbSign);
        get("/get/social/sign/no", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("signNo", str(user(r), "signNo"));
            return d;
        });
        post("/esscard/binding", r -> {
            JsonObject u = store.tokenValid(r.header("x-auth-token")) ? user(r) : store.userByIdCard(r.s("esscNo"));
            if (u == null) throw new Store.Fail(Store.LOGIN_EXPIRED, "登录已过期，请重新登录");
            if (r.s("signNo").isEmpty()) throw fail("缺少签发号signNo");
            store.setSignNo(u, r.s("signNo"));
            r.message = "绑定成功";
            return null;
        });
        post("/esscard/unbind", r -> {
            JsonObject u = user(r);
            if (!r.s("signNo").isEmpty() && !r.s("signNo").equals(str(u, "signNo"))) throw fail("签发号与当前账号不符");
            store.setSignNo(u, "");
            r.message = "解绑成功";
            return null;
        });
        post("/social/card/detail", r -> {
            JsonObject u = user(r);
            if (!r.s("icNo").equalsIgnoreCase(str(u, "idCardNo"))) throw fail("身份信息与当前账号不符");
            if (!u.has("socialCard")) return null; // the app shows 异常 (status -1)
            JsonObject c = u.getAsJsonObject("socialCard"), d = new JsonObject();
            d.addProperty("scStatus", c.get("scStatus").getAsInt());
            d.addProperty("scName", str(u, "realName"));
            d.addProperty("scIcno", str(u, "idCardNo"));
            d.addProperty("scCard", str(c, "scCard"));
            return d;
        });
        post("/add/operate", r -> {
            store.addOperation(user(r), r.s("operate"));
            r.message = "已记录";
            return null;
        });
        // -- home, articles, search
        post("/home/banner", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : store.list("banners")) {
                if (!str(b, "type").equals(r.s("type"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("imgUrl", r.abs(str(b, "imgUrl")));
                o.addProperty("url", r.abs(str(b, "url")));
                out.add(o);
            }
            return out;
        });
        get("/home/enter", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : store.list("icons")) if (i.has("home") && i.get("home").getAsBoolean()) out.add(icon(r, i));
            return out;
        });
        post("/home/ente/all", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject i : store.list("icons")) {
                if (contains(str(i, "name"), r.s("name"))) groups.computeIfAbsent(str(i, "cat"), k -> new JsonArray()).add(icon(r, i));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("catName", g.getKey());
                o.add("list", g.getValue());
                out.add(o);
            }
            return out;
        });
        post("/proxy/list", r -> paged(r, articles(r, r.i("cat", 0), r.s("searchName")), "articleData"));
        post("/proxy/desc", r -> {
            for (JsonObject a : articles(r, 0, "")) if (str(a, "id").equals(r.s("id"))) return a;
            throw fail("文章不存在");
        });
        post("/search/all", r -> {
            JsonArray icons = new JsonArray();
            for (JsonObject i : store.list("icons")) if (contains(str(i, "name"), r.s("name"))) icons.add(icon(r, i));
            JsonObject d = new JsonObject();
            d.add("shortcutData", icons);
            d.add("articleData", array(articles(r, 0, r.s("name"))));
            return d;
        });
        post("/recommend/search", r -> {
            JsonArray out = new JsonArray();
            if ("ser_hot".equals(r.s("type"))) {
                for (JsonElement w : store.seedArray("hotSearch")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", w.getAsString());
                    out.add(o);
                }
            }
            return out;
        });
        // -- notices
        post("/notice/list", r -> paged(r, store.notices(user(r)), "data"));
        post("/notice/details", r -> store.readNotice(user(r), r.s("fId")));
        // -- service points (types: 1 skills appraisal, 2 card issuing, 3 card making, 4 private training)
        post("/area/query", r -> {
            JsonElement areas = store.seedObject("areas").get(String.valueOf(r.i("type", 0)));
            if (areas == null) throw fail("网点类型不正确");
            JsonArray list = new JsonArray();
            List<String> names = new ArrayList<>();
            names.add("全部");
            for (JsonElement a : areas.getAsJsonArray()) if (!"全部".equals(a.getAsString())) names.add(a.getAsString());
            for (String n : names) {
                JsonObject o = new JsonObject();
                o.addProperty("name", n);
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("areaList", list);
            return d;
        });
        String[] pointPaths = {"organ/auth", "sin", "bank", "train"};
        for (int t = 1; t <= 4; t++) {
            post("/" + pointPaths[t - 1] + "/query", pointQuery(t));
            post("/" + pointPaths[t - 1] + "/detail", pointDetail(t));
        }
        // -- certificates
        certRoutes("quali", 17);
        certRoutes("professional", 18);
        certRoutes("education", 19);
        certRoutes("student", 20);
        certRoutes("talent/project", 21);
        // -- the two outside archive services of TalentFileActivity, and static content
        raws.put("/service/wjyapi_archive", r -> {
            JsonObject a = store.archive(r.s("sid"), r.s("name")), out = new JsonObject();
            JsonArray data = new JsonArray();
            if (a != null) data.add(a.getAsJsonObject("basic"));
            out.addProperty("success", a != null);
            out.addProperty("message", a != null ? "查询成功" : "未查询到档案信息");
            out.add("data", data);
            sendJson(r, out);
        });
        raws.put("/api/query/archives", r -> {
            JsonObject a = store.archive(r.s("idcard"), r.s("name")), out = new JsonObject();
            JsonObject det = a == null ? null : a.getAsJsonObject("detail");
            String when = r.s("grauduatetime");
            boolean found = det != null && str(det, "academy").equals(r.s("academy")) && str(det, "speciality").equals(r.s("speciality"))
                    && when.length() >= 7 && str(det, "graduatetime").startsWith(when.substring(0, 7));
            out.addProperty("code", found ? "200" : "404");
            out.addProperty("msg", found ? "查询成功" : "未查询到档案信息");
            JsonArray data = new JsonArray();
            if (found) {
                data.add(det);
                out.add("contact", a.getAsJsonObject("contact"));
            }
            out.add("data", data);
            sendJson(r, out);
        });
        raws.put("/img/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
            int w = 64, h = 64;
            if (name.startsWith("banner")) { w = 360; h = 160; }
            if (name.startsWith("splash")) { w = 180; h = 320; }
            if (name.startsWith("article") || name.startsWith("card_news")) { w = 160; h = 100; }
            send(r.ex, 200, "image/png", png(w, h, 0x404040 | (name.hashCode() & 0xbfbfbf)));
        });
        raws.put("/uploads/*", r -> {
            byte[] b = store.upload(r.path);
            if (b == null) send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(r.ex, 200, "application/octet-stream", b);
        });
        raws.put("/files/app.apk", r -> send(r.ex, 200, "application/vnd.android.package-archive",
                ("PK\u0003\u0004stub-apk versionCode=" + store.seedObject("version").get("versionCode")).getBytes(StandardCharsets.ISO_8859_1)));
        raws.put("/useragreement/index.html", r -> page(r, "用户协议", "本协议为测试用桩服务器提供的示例文本。"));
        raws.put("/introduce/index.html", r -> page(r, "平台介绍", "示例市人社服务平台：社保卡、就业、人才服务一站办理。"));
    }

    private static void sendJson(Req r, JsonObject o) throws IOException {
        send(r.ex, 200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void page(Req r, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(r.ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid-colour RGB PNG, made in code. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
