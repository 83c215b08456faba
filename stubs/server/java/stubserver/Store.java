// Stands in for the app's backend: the in-memory state of the stub server, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * All state and rules of the stub backend. Records are Gson JsonObjects with the seed's keys; every public method is
 * synchronized, and a rule violation throws {@link Fail} (turned into a failure envelope by StubServer).
 */
public final class Store {

    /** A business failure: errorCode and user-facing message of the envelope. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The errorCode put into the failure envelope: LOGIN_EXPIRED ("2001") or ERROR ("1001") in
         * the shown code.
         */
        public final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String LOGIN_EXPIRED = "2001";
    static final String ERROR = "1001";
    /**
     * Ten minutes (600000 ms); sendCode adds this to the current time to get a code's expiry, and
     * checkCode skips codes past it.
     */
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /**
     * Indexed by type - 17, so type 17 uses "certificatNo" and type 19 uses "zsbh". Type 21 has no
     * number key, so certByNumber never matches it. Callers must pass a type from 17 to 21, or the
     * lookup runs off the array.
     */
    private static final String[] CERT_NUMBER_KEY = {"certificatNo", "bh", "zsbh", "byzh", null}; // types 17..21

    /**
     * Returns the exception rather than throwing it, so call sites read "throw fail(...)"; the
     * code is always 1001.
     */
    static Fail fail(String message) {
        return new Fail(ERROR, message);
    }

    private final JsonObject seed;
    /**
     * Deep copies of the seed users plus registered users. Their order is the search order of
     * findUser, and they are the objects that password, mobile and signNo changes write to.
     */
    private final List<JsonObject> users = new ArrayList<>();
    /**
     * Token to userId. One user can hold several tokens, since every login adds one and logout
     * removes only the token it is given.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    /**
     * One live entry per mobile and type: a new sendCode for the same pair replaces the old code.
     * Entries leave only when a password or mobile change uses them up.
     */
    private final Map<String, String[]> codes = new HashMap<>(); // "mobile|type" -> {code, expiry millis}
    /**
     * Never cleared, so a code stays readable here after it is used up or expired.
     * StubServer.lastCode reads it.
     */
    private final Map<String, String> lastCodes = new HashMap<>(); // "mobile" and "mobile|type" -> code
    private final Map<Integer, Set<String>> readNotices = new HashMap<>();
    private final Map<Integer, Set<String>> addedCerts = new HashMap<>();
    private final List<String> operations = new ArrayList<>();
    /**
     * Concurrent because putUpload and upload are not synchronized like the other methods.
     */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * One past the highest seed userId: for seed ids 1, 2 and 5 the first registered user gets 6.
     */
    private int nextUserId;

    public Store(String seedJson) {
        seed = new JsonParser().parse(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            // The copy keeps later changes to a user out of the seed, which list() hands out
            // shared.
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.add(u);
            nextUserId = Math.max(nextUserId, u.get("userId").getAsInt());
        }
        nextUserId++;
        // Seed keys are user ids as text and values are arrays of notice ids, e.g. {"1": ["n1"]}
        // marks n1 read for user 1.
        if (seed.has("readNotices")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("readNotices").entrySet()) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    readSet(Integer.parseInt(e.getKey())).add(id.getAsString());
                }
            }
        }
        // A seed certificate with "added": true starts in the added set of the user whose ID
        // number matches exactly. This match is case-sensitive, whereas ownCert ignores case.
        for (JsonObject c : list("certificates")) {
            JsonObject owner = findUser(u -> str(u, "idCardNo").equals(str(c, "idcardNo")));
            if (owner != null && c.has("added") && c.get("added").getAsBoolean()) {
                certSet(userId(owner)).add(str(c, "id"));
            }
        }
    }

    // ---- small JSON helpers -------------------------------------------------------------------------------------

    /** The value as a String, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        // A number is returned as its JSON text, so 2.0 gives "2.0" (resetPassword strips that
        // ".0"). Objects and arrays are returned as their JSON text.
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int userId(JsonObject u) {
        return u.get("userId").getAsInt();
    }

    /** A seed array as a list of its objects (shared, read-only seed data). */
    List<JsonObject> list(String key) {
        // The list is new on each call, but its objects are the seed's own, so callers deepCopy
        // before changing one (see certBean).
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject seedObject(String key) {
        return seed.getAsJsonObject(key);
    }

    JsonArray seedArray(String key) {
        // Unlike seedObject, which gives null for a missing key, a missing key here gives an empty
        // array.
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    String seedString(String key) {
        return str(seed, key);
    }

    private JsonObject findUser(Predicate<JsonObject> p) {
        for (JsonObject u : users) if (p.test(u)) return u;
        return null;
    }

    private Set<String> readSet(int userId) {
        // This also creates an empty entry on a read, so reading marks nothing but grows the map.
        return readNotices.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private Set<String> certSet(int userId) {
        return addedCerts.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private static boolean isMobile(String s) {
        // Eleven digits starting with 1, e.g. "13800000000"; "+8613800000000" fails.
        return s.matches("1\\d{10}");
    }

    private static void checkNewPassword(String pwd, String confirm) {
        if (pwd.length() < 6) throw fail("密码长度不能少于6位");
        // An empty confirm skips the match check; register passes "" because it has no confirm
        // field. "12345" fails the length rule.
        if (!confirm.isEmpty() && !pwd.equals(confirm)) throw fail("两次输入的密码不一致");
    }

    // ---- users, tokens ------------------------------------------------------------------------------------------

    /** The UserBean JSON of a user (keys as in bean/UserBean.java). */
    public static JsonObject userBean(JsonObject u) {
        // Only the listed keys are copied, so the password and the registration fields never reach
        // the app.
        JsonObject b = new JsonObject();
        b.addProperty("userId", userId(u));
        for (String k : new String[]{"realName", "mobile", "idCardNo", "status", "signNo"}) b.addProperty(k, str(u, k));
        return b;
    }

    public synchronized JsonObject userByIdCard(String idCardNo) {
        // Ignores case, so an ID number ending in "x" matches one stored with "X".
        return findUser(u -> str(u, "idCardNo").equalsIgnoreCase(idCardNo));
    }

    public synchronized JsonObject userByMobile(String mobile) {
        return findUser(u -> str(u, "mobile").equals(mobile));
    }

    /** The user of a token, or a {@link Fail} with errorCode 2001 when the token is missing or unknown. */
    public synchronized JsonObject userByToken(String token) {
        // A null token, an unknown token and a token whose user cannot be found all end in the
        // same 2001 failure.
        Integer id = token == null ? null : tokens.get(token);
        JsonObject u = id == null ? null : findUser(x -> userId(x) == id);
        if (u == null) throw new Fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
        return u;
    }

    public synchronized boolean tokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** Checks the ID number and password; returns {token, user}. */
    public synchronized Object[] login(String idCardNo, String password) {
        JsonObject u = userByIdCard(idCardNo);
        if (u == null) throw fail("该身份证号未注册");
        if (!str(u, "password").equals(password)) throw fail("身份证号或密码错误");
        // 16 random bytes become a 32-character lowercase hex token.
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), userId(u));
        return new Object[]{token.toString(), u};
    }

    public synchronized void logout(String token) {
        if (token != null) tokens.remove(token);
    }

    public synchronized void checkIdCardFree(String idCardNo) {
        // Only the length is checked: any 18 characters pass the format rule.
        if (idCardNo.length() != 18) throw fail("身份证号格式不正确");
        if (userByIdCard(idCardNo) != null) throw fail("该身份证号已注册");
    }

    public synchronized JsonObject register(JsonObject body) {
        // The request uses "idcardNo" while the stored user uses "idCardNo".
        String id = str(body, "idcardNo"), mobile = str(body, "mobile"), name = str(body, "realName");
        checkIdCardFree(id);
        if (name.isEmpty()) throw fail("请输入真实姓名");
        if (!isMobile(mobile)) throw fail("手机号格式不正确");
        if (userByMobile(mobile) != null) throw fail("该手机号已注册");
        // Checks run in order (ID, name, mobile format, mobile free, password), and the first
        // failure decides the message.
        checkNewPassword(str(body, "loginPwd"), "");
        JsonObject u = new JsonObject();
        // The id is taken only after every check has passed, so a failed registration uses up no
        // id.
        u.addProperty("userId", nextUserId++);
        u.addProperty("idCardNo", id);
        u.addProperty("password", str(body, "loginPwd"));
        u.addProperty("realName", name);
        u.addProperty("mobile", mobile);
        u.addProperty("status", "1");
        u.addProperty("signNo", "");
        for (String k : new String[]{"idcardFrontPic", "idcardBackPic", "clientImei", "clientMac", "clientOs"}) {
            u.addProperty(k, str(body, k));
        }
        users.add(u);
        return u;
    }

    /** Type 1: code = old password of the logged-in user; type 2: code = SMS code (type 2) of the mobile. */
    public synchronized void resetPassword(JsonObject user, JsonObject body) {
        String code = str(body, "code"), mobile = str(body, "mobile"), pwd = str(body, "pwd");
        // A type sent as a JSON number such as 2.0 comes out of str as "2.0"; stripping ".0" makes
        // it "2".
        String type = str(body, "type").replaceAll("\\.0$", "");
        JsonObject u = user;
        if ("1".equals(type)) {
            if (u == null) throw new Fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
            if (!str(u, "password").equals(code)) throw fail("原密码错误");
        } else if ("2".equals(type)) {
            // Without a session, a type-2 change finds the account by mobile. With a session, the
            // mobile must be the account's own.
            if (u == null) u = userByMobile(mobile);
            if (u == null) throw fail("该手机号未注册");
            if (!str(u, "mobile").equals(mobile)) throw fail("手机号与当前账号不符");
            // checkCode does not use the code up; it is removed only after the new password is
            // stored, so a rejected new password leaves the code usable for a retry.
            checkCode(mobile, "2", code);
        } else {
            throw fail("不支持的修改类型");
        }
        checkNewPassword(pwd, str(body, "confirmPwd"));
        u.addProperty("password", pwd);
        if ("2".equals(type)) codes.remove(mobile + "|2");
    }

    /** Forgotten password: ID number, its mobile and SMS code (type 2). */
    public synchronized void forgetResetPassword(JsonObject body) {
        JsonObject u = checkIdMobileCode(body);
        checkNewPassword(str(body, "pwd"), str(body, "confirmPwd"));
        u.addProperty("password", str(body, "pwd"));
        codes.remove(str(body, "mobile") + "|2");
    }

    public synchronized JsonObject checkIdMobileCode(JsonObject body) {
        // Also answers /check/change/pwd/code in StubServer, where it only checks the code and
        // keeps it.
        JsonObject u = userByIdCard(str(body, "idcardNo"));
        if (u == null) throw fail("该身份证号未注册");
        if (!str(u, "mobile").equals(str(body, "mobile"))) throw fail("手机号与身份证号不匹配");
        checkCode(str(body, "mobile"), "2", str(body, "smsCode"));
        return u;
    }

    public synchronized void modifyMobile(JsonObject user, String idCardNo, String mobile, String smsCode) {
        if (!str(user, "idCardNo").equalsIgnoreCase(idCardNo)) throw fail("身份证号与当前账号不符");
        if (!isMobile(mobile)) throw fail("手机号格式不正确");
        JsonObject other = userByMobile(mobile);
        // Passing the user's own current mobile passes this check, but sendCode refuses type 5 for
        // any registered mobile, so no code can exist for it.
        if (other != null && other != user) throw fail("该手机号已被使用");
        checkCode(mobile, "5", smsCode);
        user.addProperty("mobile", mobile);
        codes.remove(mobile + "|5");
    }

    public synchronized void setSignNo(JsonObject user, String signNo) {
        user.addProperty("signNo", signNo);
    }

    public synchronized void addOperation(JsonObject user, String operate) {
        // Entries are kept as "userId:operate", e.g. "3:login", in call order.
        operations.add(userId(user) + ":" + operate);
    }

    public synchronized List<String> operations() {
        return new ArrayList<>(operations);
    }

    // ---- SMS codes ----------------------------------------------------------------------------------------------

    /** Makes, keeps and returns a fresh 6-digit code for mobile+type (types 1, 2, 3, 5 as the app sends them). */
    public synchronized String sendCode(String mobile, String type) {
        if (!isMobile(mobile)) throw fail("手机号格式不正确");
        // Only types 1, 2, 3 and 5 are accepted.
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"5".equals(type)) {
            throw fail("验证码类型不正确");
        }
        // A type-2 code is sent only to a registered mobile, and a type-5 code only to an
        // unregistered one.
        if ("2".equals(type) && userByMobile(mobile) == null) throw fail("该手机号未注册");
        if ("5".equals(type) && userByMobile(mobile) != null) throw fail("该手机号已被使用");
        // Draws from 0 to 999999 and pads to six digits: 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, new String[]{code, Long.toString(System.currentTimeMillis() + CODE_TTL_MS)});
        lastCodes.put(mobile, code);
        lastCodes.put(mobile + "|" + type, code);
        return code;
    }

    /** Checks a code of the given type (null = any type) without using it up. */
    public synchronized void checkCode(String mobile, String type, String code) {
        if (code.isEmpty()) throw fail("请输入验证码");
        long now = System.currentTimeMillis();
        boolean sent = false;
        // Scans every stored code. With a null type (as /check/code passes), any unexpired code of
        // the mobile is accepted.
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            // Keys are "mobile|type", so the split gives {mobile, type}.
            String[] k = e.getKey().split("\\|");
            if (!k[0].equals(mobile) || (type != null && !k[1].equals(type))) continue;
            // Expired entries stay in the map but are skipped. If no unexpired code is seen, the
            // message says the code has lapsed rather than that it is wrong.
            if (Long.parseLong(e.getValue()[1]) < now) continue;
            sent = true;
            if (e.getValue()[0].equals(code)) return;
        }
        throw fail(sent ? "验证码错误" : "验证码已失效，请重新获取");
    }

    /** The last code sent to a mobile (any type), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public synchronized String lastCode(String mobile, String type) {
        return lastCodes.get(mobile + "|" + type);
    }

    // ---- notices ------------------------------------------------------------------------------------------------

    /** Notices visible to the user (no userIds, or userIds containing the user), newest first. */
    public synchronized List<JsonObject> notices(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list("notices")) {
            boolean mine = !n.has("userIds");
            // A notice with a "userIds" array is visible only to the users listed in it.
            if (!mine) for (JsonElement id : n.getAsJsonArray("userIds")) mine |= id.getAsInt() == userId(user);
            if (mine) out.add(noticeBean(user, n));
        }
        // Dates are compared as text, so the order is newest first only where the seed's date
        // strings sort as text, as year-month-day strings do.
        out.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return out;
    }

    private JsonObject noticeBean(JsonObject user, JsonObject n) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "title", "date", "desc"}) b.addProperty(k, str(n, k));
        // Read state comes only from the user's read set; each call builds a fresh bean.
        b.addProperty("is_read", readSet(userId(user)).contains(str(n, "id")));
        return b;
    }

    /** Marks the notice read and returns the NoticeDetailBean {messageInfo, unreadNumber}. */
    public synchronized JsonObject readNotice(JsonObject user, String id) {
        JsonObject found = null;
        // Searching the user's visible notices makes a notice the user cannot see count as
        // missing. With duplicate ids, the last one wins.
        for (JsonObject n : notices(user)) if (str(n, "id").equals(id)) found = n;
        if (found == null) throw fail("消息不存在");
        readSet(userId(user)).add(id);
        // found is a fresh bean, so setting is_read changes only this answer; the read set at the
        // line above holds the state.
        found.addProperty("is_read", true);
        int unread = 0;
        // Counted after marking, so 3 unread notices with one of them just read gives 2.
        for (JsonObject n : notices(user)) if (!n.get("is_read").getAsBoolean()) unread++;
        JsonObject d = new JsonObject();
        d.add("messageInfo", found);
        d.addProperty("unreadNumber", unread);
        return d;
    }

    public synchronized Set<String> readNotices(int userId) {
        return new LinkedHashSet<>(readSet(userId));
    }

    // ---- certificates (types 17 qualification, 18 professional, 19 education, 20 student, 21 talent project) ------

    private JsonObject certBean(JsonObject c) {
        // The copy hides the owner's ID number and the seed's added flag from the app.
        JsonObject b = c.deepCopy();
        b.remove("idcardNo");
        b.remove("added");
        return b;
    }

    /**
     * Matches type, id and owner, ignoring case in the ID number; whether the certificate is added
     * plays no part.
     */
    private JsonObject ownCert(JsonObject user, int type, String id) {
        for (JsonObject c : list("certificates")) {
            if (c.get("type").getAsInt() == type && str(c, "id").equals(id)
                    && str(c, "idcardNo").equalsIgnoreCase(str(user, "idCardNo"))) return c;
        }
        return null;
    }

    /** Added certificates of a type (type 21: all talent projects of the user). */
    public synchronized JsonArray certList(JsonObject user, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("certificates")) {
            if (c.get("type").getAsInt() != type || !str(c, "idcardNo").equalsIgnoreCase(str(user, "idCardNo"))) continue;
            // Type 21 lists every talent project of the user; other types list only certificates
            // in the user's added set.
            if (type == 21 || certSet(userId(user)).contains(str(c, "id"))) out.add(certBean(c));
        }
        return out;
    }

    /** Looks a certificate of the user up by its number. */
    public synchronized JsonObject certByNumber(JsonObject user, int type, String number) {
        // For type 21 the key is null, so no certificate matches and the lookup fails.
        String key = CERT_NUMBER_KEY[type - 17];
        for (JsonObject c : list("certificates")) {
            if (c.get("type").getAsInt() == type && key != null && str(c, key).equals(number.trim())
                    && str(c, "idcardNo").equalsIgnoreCase(str(user, "idCardNo"))) return certBean(c);
        }
        throw fail("未查询到该证书信息");
    }

    public synchronized JsonObject certShow(JsonObject user, int type, String id) {
        JsonObject c = ownCert(user, type, id);
        if (c == null) throw fail("证书不存在");
        return certBean(c);
    }

    public synchronized void certAdd(JsonObject user, int type, String sourceId, String code) {
        JsonObject c = ownCert(user, type, sourceId);
        // An empty code skips the number check; otherwise the code must equal the certificate's
        // number field for its type.
        if (c == null || (!code.isEmpty() && !code.equals(str(c, CERT_NUMBER_KEY[type - 17])))) {
            throw fail("证书信息不存在");
        }
        // Set.add returns false when the id is already present, which gives the duplicate failure.
        if (!certSet(userId(user)).add(sourceId)) throw fail("该证书已添加");
    }

    public synchronized void certDel(JsonObject user, int type, String sourceId) {
        // A certificate the user does not own and one the user never added give the same failure.
        if (ownCert(user, type, sourceId) == null || !certSet(userId(user)).remove(sourceId)) throw fail("该证书未添加");
    }

    public synchronized Set<String> addedCerts(int userId) {
        return new LinkedHashSet<>(certSet(userId));
    }

    // ---- archives (the two outside archive services) ------------------------------------------------------------

    /** The archive record of an ID number whose name matches, or null. */
    public synchronized JsonObject archive(String idCardNo, String name) {
        for (JsonObject a : list("archives")) {
            // An empty name matches any name for the ID number.
            if (str(a, "idcardNo").equalsIgnoreCase(idCardNo) && (name.isEmpty() || str(a, "name").equals(name))) return a;
        }
        return null;
    }

    // ---- uploads ------------------------------------------------------------------------------------------------

    /** Keeps an uploaded file and returns its server path ("/uploads/<id>.<ext>"). */
    public String putUpload(String fileName, byte[] bytes) {
        // The extension runs from the last dot and is lowercased, so "photo.JPG" gives ".jpg"; a
        // name without a dot gives ".jpg".
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        // Only a dot plus 1 to 5 lowercase letters or digits is kept: "a.tar.gz" keeps ".gz",
        // while "x.jpeg~" becomes ".jpg".
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        // 8 random bytes give 16 hex characters, e.g. "/uploads/" + 16 hex characters + ".png".
        byte[] b = new byte[8];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder("/uploads/");
        for (byte x : b) id.append(String.format("%02x", x));
        String path = id.append(ext).toString();
        uploads.put(path, bytes);
        return path;
    }

    public byte[] upload(String path) {
        return uploads.get(path);
    }

    public Map<String, byte[]> uploads() {
        // A read-only view of the live map, so later uploads show up in it.
        return Collections.unmodifiableMap(uploads);
    }
}
