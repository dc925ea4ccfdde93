// Stand-in for the app's backend server, which cannot be had here (see the class comment below).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which cannot be had here (not part of the app).
 * A plain HTTP server on 127.0.0.1 and a free port; its data is stubs/server/backend-data.json.
 * It serves the address document, every ApiService path, the banner/resource/update handlers,
 * the report PDF, the APK file and the analysis pages, each answer computed from the data file,
 * the request parameters and its in-memory state (sessions, SMS codes, passwords, attention
 * lists). The SMS gateway's part is a line on System.out: "[sms] to PHONE: CODE".
 *
 * Paths: address/ (address document), api/... (service base, AppConstants.secondary),
 * banner/... (AppConstants.primary), analys (AppConstants.tertiary), law/... (AppConstants.law);
 * /data/care/batchinfo is asked from the host root, as its leading slash makes Retrofit do.
 */
public class BackendServer {
    static final String DATA_FILE = "stubs/server/backend-data.json";
    private static final int OK = 200, EXPIRED = 403, FAILED = 501;
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    // ---- shapes of backend-data.json (field names are its keys)
    static class Data { App app; List<User> users; List<Course> courses; List<Batch> batches; List<Unit> units; List<Banner> banners; List<Article> articles; Map<String, Law> law; }
    static class App { String version; String fileName; }
    static class User { String phone; String pwd = ""; boolean active; String name; String unit; String authCode; List<Care> care = new ArrayList<>(); }
    static class Care { String code; String date; }
    static class Course { String code; String name; String en; int artSci; boolean group; int point; List<String> members; }
    static class Batch { String code; String name; String en; String date; String cpCode = ""; boolean report; List<String> courses; }
    static class Unit { String code; String name; String en; int type; String parent = ""; int artSci; Map<String, Map<String, Double>> scores; }
    static class Banner { String id; int type; String title; String batch; String flag; String category; String article; }
    static class Article { String rid; String title; String category; String qy; String subject; int reads; String created; String updated; String info; String body; }
    static class Law { String title; List<String> lines; }
    static class Sms { String code; int type; long time; }

    /** One HTTP answer. */
    static class Reply {
        int status; String type; byte[] body; Map<String, String> headers = new LinkedHashMap<>();
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Data data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, Batch> batches = new LinkedHashMap<>();
    private final Map<String, Unit> units = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // uid -> phone
    private final Map<String, Sms> smsCodes = new HashMap<>();      // phone -> last code sent
    private final Map<String, Integer> requests = new HashMap<>();  // path -> count
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        }
        for (User u : data.users) users.put(u.phone, u);
        for (Course c : data.courses) courses.put(c.code, c);
        for (Batch b : data.batches) batches.put(b.code, b);
        for (Unit u : data.units) units.put(u.code, u);
    }

    // ---- public API (start runner and tests)

    /** Loads stubs/server/backend-data.json (relative to the project root) and starts. */
    public static BackendServer start() throws IOException {
        return start(new File(DATA_FILE));
    }

    /** Binds 127.0.0.1 on a free port, loads the given data file and starts serving. */
    public static BackendServer start(File dataFile) throws IOException {
        final BackendServer server = new BackendServer(dataFile);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }
    public String getAddressUrl() { return getBaseUrl() + "address/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code generated for that phone (what the SMS gateway sent), or null. */
    public synchronized String lastSmsCode(String phone) { Sms s = smsCodes.get(phone); return s == null ? null : s.code; }
    public synchronized String passwordOf(String phone) { User u = users.get(phone); return u == null ? null : u.pwd; }
    public synchronized boolean isActive(String phone) { User u = users.get(phone); return u != null && u.active; }
    public synchronized String authCodeOf(String phone) { User u = users.get(phone); return u == null ? null : u.authCode; }
    /** The phone a uid is signed in as, or null once it has logged out (or never existed). */
    public synchronized String phoneOfUid(String uid) { return sessions.get(uid); }
    /** Codes of the units the user attends (care/list), oldest first. */
    public synchronized List<String> careUnitsOf(String phone) {
        List<String> codes = new ArrayList<>();
        User u = users.get(phone);
        if (u != null) for (Care c : u.care) codes.add(c.code);
        return codes;
    }
    /** Requests served for a path as the app names it, e.g. "user/login", "data/care/batchinfo", "address", "analys". */
    public synchronized int requestCount(String path) { Integer n = requests.get(path); return n == null ? 0 : n; }

    /** Starts on a free port and prints the address; args[0] may name another data file. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? new File(args[0]) : new File(DATA_FILE));
        System.out.println("[backend] serving " + server.getBaseUrl() + " ; address document " + server.getAddressUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Reply r;
        try {
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(method)) parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
            r = route(path, q);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain;charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[backend] " + method + " " + path + " -> " + r.status);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = "HEAD".equals(method);
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static String encode(String s) {
        try { return URLEncoder.encode(s, "UTF-8").replace("+", "%20"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Dispatches on the path with its base prefix (api/, banner/) taken off. */
    private synchronized Reply route(String rawPath, Map<String, String> q) {
        String p = rawPath.replaceAll("^/+", "");
        if (p.startsWith("api/")) p = p.substring(4);
        else if (p.startsWith("banner/")) p = p.substring(7);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("analys")) p = "analys";
        requests.put(p, requestCount(p) + 1);
        switch (p) {
            case "address": return json(addressDocument());
            case "user/login": return login(q);
            case "user/huayang/login": return partnerLogin(q);
            case "user/sendMsg": return sendSms(q);
            case "user/active": return activate(q);
            case "user/pwd/reset": return resetPassword(q);
            case "user/pwd/update": return updatePassword(q);
            case "user/logout": return logout(q);
            case "data/batchinfo": return batchInfo(q, false);
            case "data/care/batchinfo": return batchInfo(q, true);
            case "data/header": return header(q);
            case "data/unit/score": return unitScores(q, true);
            case "data/unit/score/child": return unitScores(q, false);
            case "care/list": return careList(q);
            case "care/add": return careAdd(q);
            case "care/cancel": return careCancel(q);
            case "data/examreport/download": return reportDownload(q);
            case "get_image_ad.ashx": return bannerAds(q);
            case "android/v1_0/PublicHandler.aspx": return publicHandler(q);
            case "android/v1_0/update_check_teacher.ashx": return updateCheck();
            case "analys": return analysisPage(q);
            default:
                if (p.startsWith("android/apk/")) return apkFile(p.substring("android/apk/".length()));
                if (p.startsWith("images/")) return image(p.substring("images/".length()));
                if (p.startsWith("law/")) return lawPage(p.substring("law/".length()));
                return html(404, "未找到", "<p>No such path: " + DocWriter.esc(rawPath) + "</p>");
        }
    }

    // ---- reply helpers

    private Reply json(Object body) {
        return new Reply(OK, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** BaseResponse envelope: code/msg/data. */
    private Reply ok(Object data) { return json(obj("code", OK, "msg", "成功", "data", data)); }
    private Reply fail(int code, String msg) { return json(obj("code", code, "msg", msg)); }
    private Reply expired() { return fail(EXPIRED, "登录已失效，请重新登录"); }

    private static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html;charset=utf-8", DocWriter.page(title, body).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static int num(String s, int dflt) {
        try { return s == null || s.isEmpty() ? dflt : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return dflt; }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private String bannerBase() { return getBaseUrl() + "banner/"; }

    // ---- address document

    private Map<String, Object> addressDocument() {
        List<String> base = new ArrayList<>();
        base.add(getAddressUrl());
        return obj("base", base, "tapp_v10", obj("banner", bannerBase(), "service", getBaseUrl() + "api/", "analys", getBaseUrl() + "analys/"));
    }

    // ---- users, SMS, sessions

    private User sessionUser(Map<String, String> q) {
        String phone = sessions.get(nz(q.get("uid")));
        return phone == null ? null : users.get(phone);
    }

    /** Issues a new uid; the answer is the ModLoginResponse shape (appVersion -1: no forced upgrade). */
    private Reply signIn(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder uid = new StringBuilder();
        for (byte x : b) uid.append(String.format("%02x", x));
        sessions.put(uid.toString(), u.phone);
        Unit unit = units.get(u.unit);
        return ok(obj("appVersion", -1, "uid", uid.toString(), "userName", u.name, "phone", u.phone,
                "unitCode", u.unit, "unitName", unit.name, "analysisUrl", getBaseUrl() + "analys/"));
    }

    private Reply login(Map<String, String> q) {
        User u = users.get(nz(q.get("phone")));
        if (u == null) return fail(FAILED, "用户不存在");
        if (!u.active) return fail(FAILED, "账号未激活，请先激活");
        if (!u.pwd.equals(nz(q.get("pwd")))) return fail(FAILED, "密码错误!");
        return signIn(u);
    }

    /** Sign-in from a partner's launch link: phone plus the partner's auth code for that phone. */
    private Reply partnerLogin(Map<String, String> q) {
        User u = users.get(nz(q.get("phone")));
        if (u == null) return fail(FAILED, "用户不存在");
        if (u.authCode == null || !u.authCode.equals(q.get("authCode"))) return fail(FAILED, "授权码无效");
        return signIn(u);
    }

    /** type 1: password reset, type 2: activation. */
    private Reply sendSms(Map<String, String> q) {
        String phone = nz(q.get("phone"));
        User u = users.get(phone);
        int type = num(q.get("type"), 0);
        if (u == null) return fail(FAILED, "该手机号未注册");
        if (type != 1 && type != 2) return fail(FAILED, "短信类型错误");
        if (type == 2 && u.active) return fail(FAILED, "该账号已激活，请直接登录");
        if (type == 1 && !u.active) return fail(FAILED, "该账号尚未激活，请先激活");
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.type = type;
        sms.time = System.currentTimeMillis();
        smsCodes.put(phone, sms);
        System.out.println("[sms] to " + phone + ": " + sms.code);
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
    }

    /** Checks and uses up the code last sent to the phone for that purpose. */
    private boolean takeSms(String phone, String code, int type) {
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.type != type || !sms.code.equals(code) || System.currentTimeMillis() - sms.time > SMS_VALID_MS) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Reply activate(Map<String, String> q) {
        String phone = nz(q.get("phone")), pwd = nz(q.get("pwd"));
        User u = users.get(phone);
        if (u == null) return fail(FAILED, "该手机号未注册");
        if (u.active) return fail(FAILED, "该账号已激活，请直接登录");
        if (pwd.length() < 2) return fail(FAILED, "密码至少2位");
        if (!takeSms(phone, nz(q.get("smsCode")), 2)) return fail(FAILED, "验证码错误或已过期");
        u.pwd = pwd;
        u.active = true;
        return ok("激活成功，请登录");
    }

    private Reply resetPassword(Map<String, String> q) {
        String phone = nz(q.get("phone")), pwd = nz(q.get("newPwd"));
        User u = users.get(phone);
        if (u == null) return fail(FAILED, "该手机号未注册");
        if (pwd.length() < 2) return fail(FAILED, "密码至少2位");
        if (!takeSms(phone, nz(q.get("smsCode")), 1)) return fail(FAILED, "验证码错误或已过期");
        u.pwd = pwd;
        return ok("密码重置成功，请登录");
    }

    private Reply updatePassword(Map<String, String> q) {
        User u = sessionUser(q);
        if (u == null) return expired();
        String pwd = nz(q.get("newPwd"));
        if (!u.pwd.equals(nz(q.get("oldPwd")))) return fail(FAILED, "原密码错误");
        if (pwd.length() < 2) return fail(FAILED, "密码至少2位");
        u.pwd = pwd;
        return ok("密码修改成功");
    }

    private Reply logout(Map<String, String> q) {
        if (sessionUser(q) == null) return expired();
        sessions.remove(q.get("uid"));
        return ok("已退出登录");
    }

    // ---- units and scores

    private boolean isUnder(Unit unit, Unit root) {
        for (Unit u = unit; u != null; u = units.get(u.parent)) if (u == root) return true;
        return false;
    }

    /** The unit if the user may see it (their own unit or one below), else null. */
    private Unit visible(User user, String code) {
        Unit unit = units.get(nz(code));
        return unit != null && isUnder(unit, units.get(user.unit)) ? unit : null;
    }

    private List<Unit> children(Unit unit) {
        List<Unit> list = new ArrayList<>();
        for (Unit u : units.values()) if (unit.code.equals(u.parent)) list.add(u);
        return list;
    }

    private List<Unit> students(Unit unit) {
        List<Unit> list = new ArrayList<>();
        for (Unit u : units.values()) if (u.type == 8000 && isUnder(u, unit)) list.add(u);
        return list;
    }

    private int point(Course c) {
        if (!c.group) return c.point * 100;
        int sum = 0;
        for (String m : c.members) sum += courses.get(m).point * 100;
        return sum;
    }

    private Double studentScore(Unit s, Batch b, Course c) {
        Map<String, Double> m = s.scores == null ? null : s.scores.get(b.code);
        if (m == null) return null;
        if (!c.group) return m.get(c.code);
        double sum = 0;
        for (String member : c.members) {
            Double v = m.get(member);
            if (v == null) return null;
            sum += v;
        }
        return sum;
    }

    /** The unit's average in hundredths of a point (a student's own score), or null without data. */
    Integer score(Unit unit, Batch b, Course c, int artSci) {
        if (b == null || c == null || !b.courses.contains(c.code)) return null;
        double sum = 0;
        int n = 0;
        for (Unit s : students(unit)) {
            Double v = artSci != 0 && s.artSci != artSci ? null : studentScore(s, b, c);
            if (v != null) { sum += v; n++; }
        }
        return n == 0 ? null : (int) Math.round(sum * 100 / n);
    }

    /** Rank among the units of the same parent, 1 = best; 0 without a score. */
    private int pos(Unit unit, Batch b, Course c, int artSci) {
        Integer mine = score(unit, b, c, artSci);
        if (mine == null) return 0;
        Unit parent = units.get(unit.parent);
        int rank = 1;
        if (parent != null) for (Unit u : children(parent)) {
            Integer other = score(u, b, c, artSci);
            if (other != null && other > mine) rank++;
        }
        return rank;
    }

    /** ModExamBatchScore: this batch against the comparison batch. */
    private Map<String, Object> scoreOf(Unit unit, Batch b, Course c, int artSci, Batch cp) {
        Integer s = score(unit, b, c, artSci);
        Integer cs = cp == null ? null : score(unit, cp, c, artSci);
        return obj("name", c.name, "score", s == null ? 0 : s, "point", point(c), "pos", pos(unit, b, c, artSci),
                "cpScore", cs == null ? 0 : cs, "cpPoint", cs == null ? 0 : point(c), "cpPos", cs == null ? 0 : pos(unit, cp, c, artSci));
    }

    private List<Course> coursesWithData(Unit unit, Batch b) {
        List<Course> list = new ArrayList<>();
        for (String code : b.courses) if (score(unit, b, courses.get(code), 0) != null) list.add(courses.get(code));
        return list;
    }

    /** ModExamBatch list: batches with data for the unit, newest first, with its group totals. */
    private Reply batchInfo(Map<String, String> q, boolean careUnit) {
        User user = sessionUser(q);
        if (user == null) return expired();
        Unit unit = careUnit ? visible(user, q.get("code")) : units.get(user.unit);
        if (unit == null) return fail(FAILED, "无权查看该单位");
        List<Batch> list = new ArrayList<>();
        for (Batch b : batches.values()) if (!coursesWithData(unit, b).isEmpty()) list.add(b);
        Collections.sort(list, (x, y) -> y.date.compareTo(x.date));
        List<Object> out = new ArrayList<>();
        for (Batch b : list) {
            List<Object> scores = new ArrayList<>();
            for (Course c : coursesWithData(unit, b)) if (c.group) scores.add(scoreOf(unit, b, c, 0, batches.get(b.cpCode)));
            out.add(obj("code", b.code, "name", b.name, "date", b.date, "unitCode", unit.code, "cpCode", b.cpCode, "scores", scores));
        }
        return ok(out);
    }

    /** ModListHeader: courses with data for the unit and the unit path from the user's own unit (child=0: the own unit). */
    private Reply header(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return expired();
        Batch b = batches.get(nz(q.get("batchCode")));
        if (b == null) return fail(FAILED, "考试批次不存在");
        Unit unit = num(q.get("child"), 0) == 0 ? units.get(user.unit) : visible(user, q.get("unitCode"));
        if (unit == null) return fail(FAILED, "无权查看该单位");
        List<Object> cs = new ArrayList<>();
        for (Course c : coursesWithData(unit, b)) cs.add(obj("code", c.code, "name", c.name, "artSci", c.artSci, "group", c.group));
        if (cs.isEmpty()) return fail(FAILED, "该单位本次考试没有成绩");
        List<Object> path = new ArrayList<>();
        for (Unit u = unit; u != null; u = u.code.equals(user.unit) ? null : units.get(u.parent)) path.add(0, obj("code", u.code, "name", u.name));
        return ok(obj("batchCode", b.code, "batchName", b.name, "courses", cs, "units", path));
    }

    /** ModListData rows: data/unit/score gives the unit then its sub-units, .../child only the sub-units, best first. */
    private Reply unitScores(Map<String, String> q, boolean withUnit) {
        final User user = sessionUser(q);
        if (user == null) return expired();
        final Batch b = batches.get(nz(q.get("batchCode")));
        if (b == null) return fail(FAILED, "考试批次不存在");
        Unit unit = visible(user, q.get("unitCode"));
        if (unit == null) return fail(FAILED, "无权查看该单位");
        final Course c = courses.get(nz(q.get("courseCode")));
        if (c == null || !b.courses.contains(c.code)) return fail(FAILED, "请选择科目");
        final int artSci = num(q.get("artSci"), 0);
        Batch cp = batches.get(nz(q.get("cpBatchCode")));
        List<Unit> rows = new ArrayList<>();
        for (Unit u : children(unit)) if (score(u, b, c, artSci) != null) rows.add(u);
        Collections.sort(rows, Comparator.comparing((Unit u) -> score(u, b, c, artSci)).reversed());
        if (withUnit && score(unit, b, c, artSci) != null) rows.add(0, unit);
        List<String> cared = careUnitsOf(user.phone);
        List<Object> out = new ArrayList<>();
        for (Unit u : rows) {
            out.add(obj("code", u.code, "name", u.name, "unitType", u.type, "score", scoreOf(u, b, c, artSci, cp),
                    "report", u.type == 8000 ? 0 : b.report ? 2 : 1,
                    "teachResearch", u.type == 7000 && !c.group ? 1 : 0,
                    "steplineAnalysis", u.type == 7000 && c.group ? 1 : 0,
                    "care", cared.contains(u.code)));
        }
        return ok(out);
    }

    // ---- attention (care)

    private Reply careList(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return expired();
        List<Object> out = new ArrayList<>();
        for (Care c : user.care) {
            Unit u = units.get(c.code);
            out.add(0, obj("code", u.code, "name", u.name, "type", u.type == 8000 ? 2 : 1, "date", c.date));
        }
        return ok(out);
    }

    private Reply careAdd(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return expired();
        Unit unit = visible(user, q.get("code"));
        if (unit == null) return fail(FAILED, "无权关注该单位");
        if (careUnitsOf(user.phone).contains(unit.code)) return ok("已关注" + unit.name);
        Care c = new Care();
        c.code = unit.code;
        c.date = now();
        user.care.add(c);
        return ok("关注成功");
    }

    private Reply careCancel(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return expired();
        for (Iterator<Care> it = user.care.iterator(); it.hasNext(); ) {
            if (it.next().code.equals(q.get("code"))) {
                it.remove();
                return ok("已取消关注");
            }
        }
        return fail(FAILED, "未关注该单位");
    }

    // ---- report download (PDF); errors are ModReportResult JSON sent as text so the app parses them

    private Reply reportError(int code, String msg) {
        return new Reply(OK, "text/plain;charset=utf-8", gson.toJson(obj("code", code, "msg", msg)).getBytes(StandardCharsets.UTF_8));
    }

    private Reply reportDownload(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return reportError(EXPIRED, "登录已失效，请重新登录");
        Batch b = batches.get(nz(q.get("batchCode")));
        if (b == null) return reportError(FAILED, "考试批次不存在");
        Unit unit = visible(user, q.get("unitCode"));
        if (unit == null) return reportError(FAILED, "无权查看该单位");
        if (!"pdf".equals(q.get("docType"))) return reportError(FAILED, "不支持的文档类型");
        if (unit.type == 8000 || !b.report) return reportError(FAILED, "该报告尚未生成");
        List<Course> list = coursesWithData(unit, b);
        String courseCode = nz(q.get("courseCode"));
        if (!courseCode.isEmpty()) {
            Course c = courses.get(courseCode);
            if (c == null || !list.contains(c)) return reportError(FAILED, "该科目没有成绩");
            list = Collections.singletonList(c);
        }
        Batch cp = batches.get(b.cpCode);
        List<List<String>> pages = new ArrayList<>();
        List<String> summary = new ArrayList<>();
        summary.add("Exam report: " + b.en);
        summary.add("Batch\t" + b.code + "\tdate " + b.date);
        summary.add("Unit\t" + unit.en + " (" + unit.code + ")");
        summary.add("Generated\t" + now());
        summary.add("");
        summary.add("Course\tScore\tFull marks\tRank\tPrevious\tPrev. rank");
        for (Course c : list) {
            Map<String, Object> s = scoreOf(unit, b, c, 0, cp);
            summary.add(c.en + "\t" + hundredths(s.get("score")) + "\t" + hundredths(s.get("point")) + "\t" + s.get("pos")
                    + "\t" + hundredths(s.get("cpScore")) + "\t" + s.get("cpPos"));
        }
        pages.add(summary);
        for (Course c : list) {
            List<String> page = new ArrayList<>();
            page.add(c.en + " - " + unit.en);
            page.add("Average\t" + hundredths(score(unit, b, c, 0)) + " of " + hundredths(point(c)) + "\trank " + pos(unit, b, c, 0));
            page.add("");
            page.add("Sub-unit\tCode\tScore\tRank");
            for (Unit u : children(unit)) {
                Integer s = score(u, b, c, 0);
                if (s != null) page.add(u.en + "\t" + u.code + "\t" + hundredths(s) + "\t" + pos(u, b, c, 0));
            }
            pages.add(page);
        }
        Reply r = new Reply(OK, "application/pdf", DocWriter.pdf(pages));
        String name = unit.name + "," + (courseCode.isEmpty() ? "全科" : list.get(0).name) + "(" + b.name + ").pdf";
        r.headers.put("Content-Disposition", "attachment; filename=\"" + encode(name) + "\"");
        return r;
    }

    private static String hundredths(Object v) {
        int n = v == null ? 0 : (Integer) v;
        return String.format("%s%d.%02d", n < 0 ? "-" : "", Math.abs(n) / 100, Math.abs(n) % 100);
    }

    // ---- banner server: ads, resources, update

    private Reply bannerAds(Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        for (Banner ad : data.banners) {
            if (!ad.flag.equals(q.get("flag")) || !ad.category.equals(q.get("category"))) continue;
            out.add(obj("AdID", ad.id, "Ad_Type", ad.type, "Batch", ad.batch, "Title", ad.title,
                    "Url", bannerBase() + "images/ad-" + ad.id + ".png",
                    "Url_Content", bannerBase() + "android/v1_0/PublicHandler.aspx?action=GetArticle&rid=" + ad.article));
        }
        // BaseResponse1 envelope: Status/Message/obj
        return out.isEmpty() ? json(obj("Status", 0, "Message", "暂无广告")) : json(obj("Status", 1, "Message", "", "obj", out));
    }

    private Reply publicHandler(Map<String, String> q) {
        String action = nz(q.get("action"));
        if (action.equals("GetArticle")) return articlePage(q.get("rid"));
        if (!action.equals("GetJZKTInfoList")) return json(obj("Status", 0, "Message", "未知操作: " + action));
        String subject = nz(q.get("subject"));
        List<Article> match = new ArrayList<>();
        for (Article a : data.articles) {
            if (a.category.equals(q.get("category")) && a.qy.equals(q.get("qy")) && (subject.isEmpty() || subject.equals(a.subject))) match.add(a);
        }
        Collections.sort(match, (x, y) -> y.updated.compareTo(x.updated));
        int pageSize = 10, page = Math.max(1, num(q.get("pageIndex"), 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(match.size(), page * pageSize); i++) {
            Article a = match.get(i);
            list.add(obj("rid", a.rid, "titlename", a.title, "read_total", a.reads, "czsj_Show", a.created, "xgsj_Show", a.updated,
                    "contentinfo", bannerBase() + "android/v1_0/PublicHandler.aspx?action=GetArticle&rid=" + a.rid,
                    "pic_url", bannerBase() + "images/article-" + a.rid + ".png",
                    "info", "1".equals(q.get("full")) ? a.info : ""));
        }
        if (list.isEmpty()) return json(obj("Status", 0, "Message", "暂无资源"));
        return json(obj("Status", 1, "Message", "共" + match.size() + "篇", "list", list));
    }

    private Article article(String rid) {
        for (Article a : data.articles) if (a.rid.equals(rid)) return a;
        return null;
    }

    /** The page a banner or resource item opens; each view counts as a read. */
    private Reply articlePage(String rid) {
        Article a = article(rid);
        if (a == null) return html(404, "文章不存在", "<p>文章不存在</p>");
        a.reads++;
        String title = a.title.contains("||") ? a.title.substring(a.title.indexOf("||") + 2) : a.title;
        return html(OK, title, "<h2>" + DocWriter.esc(title) + "</h2><p class=\"meta\">" + DocWriter.esc(a.updated) + " · 阅读 " + a.reads
                + "</p><img src=\"" + bannerBase() + "images/article-" + a.rid + ".png\" width=\"100%\"/><p>" + DocWriter.esc(a.body) + "</p>");
    }

    /** The agreement (law1.html) and privacy (lps_js_yszc.html) pages, from the data file's "law". */
    private Reply lawPage(String name) {
        Law law = data.law.get(name);
        if (law == null) return html(404, "未找到", "<p>No page " + DocWriter.esc(name) + "</p>");
        StringBuilder body = new StringBuilder("<h2>" + DocWriter.esc(law.title) + "</h2>");
        for (String line : law.lines) body.append("<p>").append(DocWriter.esc(line)).append("</p>");
        return html(OK, law.title, body.toString());
    }

    private Reply image(String name) {
        String id = name.replaceAll("\\.png$", "");
        if (id.startsWith("ad-")) {
            for (Banner ad : data.banners) if (ad.id.equals(id.substring(3))) return new Reply(OK, "image/png", DocWriter.png(750, 300, ad.title.hashCode()));
        } else if (id.startsWith("article-") && article(id.substring(8)) != null) {
            return new Reply(OK, "image/png", DocWriter.png(240, 160, article(id.substring(8)).title.hashCode()));
        }
        return html(404, "未找到", "<p>No image " + DocWriter.esc(name) + "</p>");
    }

    /** The ModApkUplaod document UpdateChecker reads; FilePath is relative to the banner base. */
    private Reply updateCheck() {
        return json(obj("Statue", 1, "Message", "最新版本 " + data.app.version, "FilePath", "android/apk/" + data.app.fileName,
                "FileName", data.app.fileName, "Version", data.app.version));
    }

    private Reply apkFile(String name) {
        if (!name.equals(data.app.fileName)) return html(404, "未找到", "<p>No file " + DocWriter.esc(name) + "</p>");
        Reply r = new Reply(OK, "application/vnd.android.package-archive", DocWriter.apk(data.app.version));
        r.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return r;
    }

    // ---- analysis pages (tertiary base) opened in the WebView

    private Reply analysisPage(Map<String, String> q) {
        User user = sessionUser(q);
        if (user == null) return html(EXPIRED, "登录已失效", "<p>登录已失效，请重新登录</p>");
        Batch b = batches.get(nz(q.get("batchCode")));
        String kind = nz(q.get("urlType")).isEmpty() ? nz(q.get("type")) : q.get("urlType");
        Unit unit = visible(user, "lostKnowledge".equals(kind) ? q.get("stuId") : q.get("unitCode"));
        Course course = courses.get(nz(q.get("courseCode")));
        if (b == null || unit == null) return html(404, "没有数据", "<p>没有找到该单位或考试批次</p>");
        int artSci = num(q.get("artSci"), 0);
        StringBuilder t = new StringBuilder();
        String title;
        if ("lostKnowledge".equals(kind)) {
            title = "失分分析";
            t.append(DocWriter.row("th", "科目", "得分", "满分", "失分"));
            for (Course c : coursesWithData(unit, b)) {
                if (c.group) continue;
                Integer s = score(unit, b, c, 0);
                t.append(DocWriter.row("td", c.name, hundredths(s), hundredths(point(c)), hundredths(point(c) - s)));
            }
        } else if ("stepline".equals(kind)) {
            if (course == null) return html(404, "没有数据", "<p>请选择科目</p>");
            title = "上线分析 · " + course.name;
            t.append(DocWriter.row("th", "考试", "日期", "平均分", "排名", "得分率"));
            List<Batch> all = new ArrayList<>(batches.values());
            Collections.sort(all, (x, y) -> x.date.compareTo(y.date));
            for (Batch x : all) {
                Integer s = score(unit, x, course, artSci);
                if (s != null) t.append(DocWriter.rowRaw("td", DocWriter.esc(x.name), x.date, hundredths(s), String.valueOf(pos(unit, x, course, artSci)),
                        "<div class=\"bar\" style=\"width:" + (s * 100 / point(course)) + "%\"></div>"));
            }
        } else if ("teach".equals(kind)) {
            if (course == null) return html(404, "没有数据", "<p>请选择科目</p>");
            title = "教学分析 · " + course.name;
            Integer mine = score(unit, b, course, artSci);
            t.append(DocWriter.row("th", "单位", "平均分", "与本单位差"));
            for (Unit u = unit; u != null; u = units.get(u.parent)) {
                Integer s = score(u, b, course, artSci);
                if (s != null && mine != null) t.append(DocWriter.row("td", u.name, hundredths(s), hundredths(mine - s)));
            }
        } else {
            title = "成绩分析";
            t.append(DocWriter.row("th", "科目", "平均分", "满分", "排名", "对比批次"));
            Batch cp = batches.get(b.cpCode);
            for (Course c : coursesWithData(unit, b)) {
                Map<String, Object> s = scoreOf(unit, b, c, 0, cp);
                String name = c == course ? "<b>" + DocWriter.esc(c.name) + "</b>" : DocWriter.esc(c.name);
                t.append(DocWriter.rowRaw("td", name, hundredths(s.get("score")), hundredths(s.get("point")), String.valueOf(s.get("pos")),
                        hundredths(s.get("cpScore"))));
            }
        }
        return html(OK, title, "<h2>" + DocWriter.esc(title) + "</h2><p class=\"meta\">" + DocWriter.esc(b.name + " · " + unit.name)
                + "</p><table>" + t + "</table>");
    }
}
