/*
 * Stand-in for the app's servers (the chat API host, the files host and the sign-in host), which
 * can't be had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps
 * all state in memory (users, sessions, bars, posts, comments, likes, follows, blocks, notices,
 * uploaded files, songs, settings, reports) and answers each call from it: what one call writes,
 * the next one reads. Tokens and signatures are not checked.
 *
 * How it starts: StubServerPlugin (registered in src/test/resources/META-INF/services) calls
 * StubServer.start() before Robolectric creates the application, so every Robolectric test has it;
 * other code (the start example, plain JUnit) calls StubServer.start() itself. start() returns the
 * port and sets the system property "topic.server" to "127.0.0.1:PORT", which
 * network.ServerUrls reads for its hosts. One server runs per JVM (the property marks it, so
 * Robolectric's sandbox class loaders share it). A fresh account comes from the app's own register
 * call; its first password login sets the password (the client hashes it), later ones must match.
 * Data that only the server side makes (accompaniment catalogue, categories, ads, smiley packs,
 * the latest app version) is added with seed(table, json) (tables: music, category, ad, upgrade,
 * face, background, schools (a university lists its "departments"), corporations, bar: the app's
 * fixed bars 174246 songs and 166459 pictures); files with upload(bytes, name, mime). The code texted
 * to a phone being bound is call("/_stub/sms/" + phone); a table's records (log, stat, ...) are
 * call("/_stub/table/" + name).
 * The JDK server sends header names capitalised its own way (Userid, Passtoken, Extension-pragma),
 * so HTTP clients must look response headers up without regard to case, as HTTP says.
 * Paths: see routes(); a path no route answers is logged to stderr as "stub server: no route";
 * -Dstub.debug=true or the environment variable STUB_DEBUG logs every call.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    public static final String PROP = "topic.server";
    private static StubServer instance;

    interface H { Object run(Req r) throws Exception; }

    static final class Req {
        String method, path, host; Matcher m; byte[] body = new byte[0];
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        long l(String k, long d) { try { return Long.parseLong(p.get(k).trim()); } catch (Exception e) { return d; } }
        String g(int i) { return m.group(i); }
        long gl(int i) { try { return Long.parseLong(m.group(i)); } catch (Exception e) { return 0; } }
        long me() { long u = l("uuid", 0); if (u == 0 && m.groupCount() > 0) try { u = Long.parseLong(m.group(1)); } catch (Exception e) { } return u; }
    }

    static final class Resp {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    static final class User {
        long id; String nick = "", pass, plain, icon = "", sex = "", sign = "", phone = "", email = "", device = "";
        String passToken, serviceToken; boolean loggedIn; long created = now();
        final JSONObject fields = new JSONObject(), settings = new JSONObject();
        final Map<Long, Long> follows = new LinkedHashMap<>(); final Set<Long> blocks = new LinkedHashSet<>();
        final JSONArray sns = new JSONArray();
        final Set<String> devices = new LinkedHashSet<>(); // the raw device ids it signed in from (deviceid)
    }

    static final class Bar {
        long id, category, creator, created = now(), points; String name = "", icon = "", intro = "", address = "";
        double lon, lat; final Set<Long> members = new LinkedHashSet<>(), managers = new LinkedHashSet<>(), vips = new LinkedHashSet<>();
        List<Long> friendly = new ArrayList<>(); final Map<Long, String> bans = new HashMap<>();
        int dotted; final Map<Long, Long> visits = new HashMap<>(); // member -> the last id handed out when they last opened the bar
    }

    static final class Post {
        long id, hot, creator, created = now(), updated = created, digest; int type, flags, shares, listens; boolean deleted;
        JSONObject ctx = new JSONObject(); final Map<Long, Long> likes = new LinkedHashMap<>();
    }

    static final class Comment { long id, thread, uuid, to, created = now(); String content = "", flex = ""; JSONObject extra; }

    static final class Notice { long id, time = now(); int type; JSONObject data; }

    static final class FileRec { String id, name, mime, md5; byte[] bytes; }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Bar> bars = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, List<Notice>> notices = new HashMap<>();
    private final Map<Long, List<Long>> visitors = new HashMap<>();
    private final Map<String, FileRec> files = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> tmp = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private long seq = 1000;
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer http;

    private static long now() { return System.currentTimeMillis(); }
    private synchronized long next() { return ++seq; }
    List<JSONObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    // ---------------------------------------------------------------- start and the test helpers

    /** Starts the one server of this JVM (or finds it) and returns its port. */
    public static synchronized int start() {
        String host = System.getProperty(PROP);
        if (host != null && host.startsWith("127.0.0.1:")) {
            int port = Integer.parseInt(host.substring(10));
            if (instance != null || answers(port)) return port;
            return launch(port);
        }
        return launch(0);
    }

    private static int launch(int port) {
        StubServer s = new StubServer();
        Thread t = new Thread(() -> {
            try {
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r, "stub-server"); d.setDaemon(true); return d; }));
                s.http.createContext("/", s::serve);
                s.http.start();
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        t.setDaemon(true); t.start();
        try { t.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        s.routes();
        instance = s;
        int p = s.http.getAddress().getPort();
        System.setProperty(PROP, "127.0.0.1:" + p);
        return p;
    }

    private static boolean answers(int port) {
        try (Socket so = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; }
    }

    public static String base() { start(); return "http://" + System.getProperty(PROP); }

    /** Sends a form POST to the server (from any class loader) and returns the reply text. */
    public static String call(String path, String... kv) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2)
                b.append(b.length() > 0 ? "&" : "").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            return send(path, b.toString().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Adds one server-side record: table is category, ad, music, face, upgrade; json its fields. */
    public static String seed(String table, String json) {
        try { return send("/_stub/seed/" + table, json.getBytes(StandardCharsets.UTF_8), "application/json"); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Stores a file as if uploaded and returns its download link. */
    public static String upload(byte[] bytes, String name, String mime) {
        try { return send("/_stub/file?fn=" + URLEncoder.encode(name, "UTF-8") + "&mt=" + URLEncoder.encode(mime, "UTF-8"), bytes, "application/octet-stream"); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    private static String send(String path, byte[] body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setDoOutput(true); c.setRequestMethod("POST"); c.setRequestProperty("Content-Type", type);
        try (OutputStream o = c.getOutputStream()) { o.write(body); }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) {
        Resp out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = System.getProperty(PROP);
            form(r.p, ex.getRequestURI().getRawQuery());
            r.body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (ct.contains("multipart")) r.body = multipart(r.body);
            else if (!ct.contains("octet") && text.startsWith("{")) { JSONObject j = new JSONObject(text); for (String k : keys(j)) r.p.put(k, j.optString(k)); }
            else if (ct.contains("urlencoded") || (!ct.contains("octet") && text.contains("="))) form(r.p, text);
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) for (String c : cookie.split(";\\s*")) { int i = c.indexOf('='); if (i > 0) r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1)); }
            out = dispatch(r, ex.getRequestHeaders().getFirst("Range"));
        } catch (Throwable t) {
            t.printStackTrace();
            out = json(500, "{\"S\":\"Err\",\"R\":\"500\"}");
        }
        try {
            out.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
            if (out.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(out.body); }
        } catch (Exception e) { /* client went away */ }
        ex.close();
    }

    private Resp dispatch(Req r, String range) throws Exception {
        if (Boolean.getBoolean("stub.debug") || System.getenv("STUB_DEBUG") != null) System.err.println("stub server: " + r.method + " " + r.path + " " + r.p);
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[0]).matcher(r.path);
            if (!m.find()) continue;
            r.m = m;
            Object o;
            synchronized (this) { o = ((H) route[1]).run(r); }
            if (o instanceof Resp) return (Resp) o;
            if (o instanceof FileRec) return file((FileRec) o, range);
            return json(200, o);
        }
        System.err.println("stub server: no route for " + r.method + " " + r.path + " " + r.p);
        return json(404, "{\"S\":\"Err\",\"R\":\"404\"}");
    }

    private static Resp json(int status, Object o) {
        Resp out = new Resp(); out.status = status; out.body = String.valueOf(o).getBytes(StandardCharsets.UTF_8); return out;
    }

    private static Resp file(FileRec f, String range) {
        Resp out = new Resp(); out.type = f.mime == null ? "application/octet-stream" : f.mime; out.body = f.bytes;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int from = Integer.parseInt(se[0].trim()), to = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : f.bytes.length - 1;
            if (from >= f.bytes.length) { out.status = 416; out.body = new byte[0]; return out; }
            to = Math.min(to, f.bytes.length - 1);
            out.status = 206; out.body = Arrays.copyOfRange(f.bytes, from, to + 1);
            out.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length);
        }
        out.headers.put("Accept-Ranges", "bytes");
        return out;
    }

    private static void form(Map<String, String> into, String q) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            else if (!kv.isEmpty()) into.put(URLDecoder.decode(kv, "UTF-8"), "");
        }
    }

    /** The one file part of a multipart body: from after its headers to before the closing boundary. */
    private static byte[] multipart(byte[] b) {
        int start = indexOf(b, "\r\n\r\n".getBytes(), 0) + 4, end = b.length;
        for (int i = b.length - 4; i >= start; i--) if (b[i] == '\r' && b[i + 1] == '\n' && b[i + 2] == '-' && b[i + 3] == '-') { end = i; break; }
        return Arrays.copyOfRange(b, start, Math.max(start, end));
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer: for (int i = from; i <= b.length - what.length; i++) { for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer; return i; }
        return -4;
    }

    private static List<String> keys(JSONObject j) { List<String> k = new ArrayList<>(); j.keys().forEachRemaining(k::add); return k; }

    private void on(String regex, H h) { routes.add(new Object[] {Pattern.compile(regex), h}); }

    // ---------------------------------------------------------------- envelopes and JSON shapes

    static JSONObject ok(Object data) throws Exception { return new JSONObject().put("code", 0).put("description", "").put("data", data == null ? JSONObject.NULL : data); }
    static JSONObject fail(int code, String why) throws Exception { return new JSONObject().put("code", code).put("description", why); }
    static JSONObject sr(String s, Object r) throws Exception { return new JSONObject().put("S", s).put("R", r == null ? JSONObject.NULL : r); }
    static JSONObject sr(Object r) throws Exception { return sr("OK", r); }

    User user(long id) { return users.get(id); }
    String nick(long id) { User u = user(id); return u == null ? "" : u.nick; }
    String icon(long id) { User u = user(id); return u == null ? "" : u.icon; }

    /** 0 none, 1 viewer follows, 2 both follow each other. */
    int relation(long viewer, long other) {
        User v = user(viewer), o = user(other);
        if (v == null || o == null || !v.follows.containsKey(other)) return 0;
        return o.follows.containsKey(viewer) ? 2 : 1;
    }
    int blocked(long viewer, long other) { User v = user(viewer); return v != null && v.blocks.contains(other) ? 1 : 0; }

    /** One user under every name the app's parsers read. */
    JSONObject userJson(long id, long viewer) throws Exception {
        User u = user(id);
        JSONObject j = new JSONObject();
        if (u != null) for (String k : keys(u.fields)) j.put(k, u.fields.get(k));
        String nick = nick(id), icon = icon(id), sex = u == null ? "" : u.sex;
        j.put("userId", id).put("id", id).put("uuid", id).put("name", nick).put("nickName", nick).put("nickname", nick)
                .put("userName", nick).put("username", String.valueOf(id)).put("icon", icon).put("avatar", icon).put("userAvatar", icon).put("user_icon", icon)
                .put("sex", sex).put("userSex", sex).put("signature", u == null ? "" : u.sign)
                .put("relation", relation(viewer, id)).put("block", blocked(viewer, id)).put("status", u == null ? -10 : 0)
                .put("ts", u == null ? 0 : u.created).put("likerId", id).put("likerNickname", nick).put("likerIcon", icon);
        return j;
    }

    JSONArray users(Collection<Long> ids, long viewer) throws Exception { JSONArray a = new JSONArray(); for (long id : ids) a.put(userJson(id, viewer)); return a; }

    JSONObject barJson(Bar b, long viewer) throws Exception {
        JSONArray friendly = new JSONArray();
        for (long f : b.friendly) { Bar o = bars.get(f); if (o != null) friendly.put(new JSONObject().put("id", o.id).put("name", o.name).put("icon", o.icon)); }
        int threads = 0; for (Post p : posts.values()) if (p.hot == b.id && !p.deleted) threads++;
        return new JSONObject().put("id", b.id).put("hotId", b.id).put("name", b.name).put("hotName", b.name).put("icon", b.icon).put("hotIcon", b.icon)
                .put("introduction", b.intro).put("categoryId", b.category).put("createTime", b.created).put("createrId", b.creator)
                .put("createrName", nick(b.creator)).put("createrAvatar", icon(b.creator)).put("addressDesc", b.address)
                .put("longitude", b.lon).put("latitude", b.lat).put("distance", 0).put("points", b.points).put("threadCnt", threads)
                .put("unreadThreadCnt", unread(b, viewer)).put("involved", b.members.contains(viewer)).put("involvedCnt", b.members.size())
                .put("managerCnt", b.managers.size()).put("friendlyInfos", friendly).put("dotted", b.dotted)
                .put("canManage", b.members.contains(viewer) && !b.managers.contains(viewer));
    }

    /** A member's unread posts: others' posts in the bar made after the member last opened it. */
    int unread(Bar b, long viewer) {
        if (!b.members.contains(viewer)) return 0;
        long seen = b.visits.getOrDefault(viewer, 0L); int n = 0;
        for (Post p : posts.values()) if (p.hot == b.id && !p.deleted && p.creator != viewer && p.id > seen) n++;
        return n;
    }

    JSONArray barList(Collection<Bar> list, long viewer) throws Exception { JSONArray a = new JSONArray(); for (Bar b : list) a.put(barJson(b, viewer)); return a; }

    /** A bar list in every wrapping the parsers read: info/list/miba_list and the counts. */
    JSONObject barPage(List<Bar> list, long viewer) throws Exception {
        JSONArray a = barList(list, viewer);
        return new JSONObject().put("cnt", new JSONObject().put("hotCnt", list.size())).put("info", a).put("list", a).put("hots", a)
                .put("miba_cnt", list.size()).put("miba_list", a).put("total", list.size());
    }

    JSONObject postJson(Post p, long viewer) throws Exception {
        Bar b = bars.get(p.hot);
        JSONObject ctx = new JSONObject(p.ctx.toString());
        JSONArray likers = new JSONArray();
        for (long u : p.likes.keySet()) likers.put(new JSONObject().put("id", u).put("nickName", nick(u)).put("avatar", icon(u)));
        ctx.put("likerInfos", likers).put("listenCnt", p.listens);
        int cnt = 0; Comment last = null;
        for (Comment c : comments.values()) if (c.thread == p.id) { cnt++; last = c; }
        JSONObject j = new JSONObject().put("id", p.id).put("threadId", p.id).put("hotId", p.hot).put("hotspotName", b == null ? "" : b.name)
                .put("createrId", p.creator).put("createrName", nick(p.creator)).put("createAvatar", icon(p.creator))
                .put("nickName", nick(p.creator)).put("txt", ctx.optString("txt")).put("type", p.type).put("mimeType", ctx.optString("mimeType"))
                .put("createTime", p.created).put("updateTime", p.updated).put("likeCnt", p.likes.size()).put("commentCnt", cnt)
                .put("shareCnt", p.shares).put("listenCnt", p.listens).put("likeTime", p.likes.getOrDefault(viewer, 0L))
                .put("digestTime", p.digest).put("dotted", p.flags).put("relation", relation(viewer, p.creator))
                .put("block", blocked(viewer, p.creator)).put("contextHolder", ctx.toString())
                .put("sourceHotId", ctx.optLong("sourceHotId")).put("sourceThreadId", ctx.optLong("sourceThreadId")).put("sourceType", ctx.optInt("sourceType"));
        if (last != null) j.put("commentHolder", commentJson(last));
        return j;
    }

    JSONArray postList(Collection<Post> list, long viewer) throws Exception { JSONArray a = new JSONArray(); for (Post p : list) a.put(postJson(p, viewer)); return a; }

    /** A post list in every wrapping the parsers read. */
    JSONObject postPage(List<Post> list, long viewer) throws Exception {
        JSONArray a = postList(list, viewer);
        return new JSONObject().put("list", a).put("feed", a).put("digestThreads", a).put("thread_list", a).put("thread_cnt", list.size())
                .put("info", a).put("cnt", new JSONObject().put("hotCnt", list.size())).put("total", list.size());
    }

    JSONObject commentJson(Comment c) throws Exception {
        JSONObject j = new JSONObject().put("commentId", c.id).put("id", c.id).put("threadId", c.thread).put("uuid", c.uuid).put("nickName", nick(c.uuid))
                .put("icon", icon(c.uuid)).put("content", c.content).put("createTime", c.created).put("likeCnt", 0).put("flex", c.flex)
                .put("marks", 0).put("status", 0).put("toUuid", c.to);
        if (c.extra != null) j.put("extra", c.extra);
        return j;
    }

    List<Post> livePosts() { List<Post> l = new ArrayList<>(); for (Post p : posts.values()) if (!p.deleted) l.add(p); l.sort(Comparator.comparingLong((Post p) -> p.created).reversed()); return l; }

    static <T> List<T> page(List<T> l, long offset, long limit) {
        int from = (int) Math.max(0, Math.min(offset, l.size())), to = (int) Math.min(l.size(), from + (limit <= 0 ? l.size() : limit));
        return new ArrayList<>(l.subList(from, to));
    }

    /** The app numbers pages from 0 (first load 0, then page + 1). */
    static <T> List<T> pageNo(List<T> l, long page) { return page(l, Math.max(0, page) * 20, 20); }

    void notify(long to, int type, long from, String txt, JSONObject more) throws Exception {
        if (to == 0 || to == from || user(to) == null || blocked(to, from) == 1) return;
        Notice n = new Notice(); n.id = next(); n.type = type;
        n.data = new JSONObject().put("name", nick(from)).put("uuid", from).put("txt", txt).put("user_icon", icon(from))
                .put("moredata", more.put("user_icon", icon(from)));
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(n);
    }

    // ---------------------------------------------------------------- users, sign-in, files

    User findUser(String name) {
        if (name == null || name.isEmpty()) return null;
        try { User u = user(Long.parseLong(name.replaceAll("@.*", ""))); if (u != null) return u; } catch (NumberFormatException e) { }
        for (User u : users.values()) if (name.equals(u.nick) || name.equals(u.phone) || name.equals(u.email)) return u;
        return null;
    }

    /** A password sent to a user's bound phone (PH) or email (EM), kept in table sendpwd. */
    JSONObject sentPassword(User u, String type, String to) throws Exception {
        table("sendpwd").add(new JSONObject().put("uuid", u.id).put("type", type).put("to", to).put("time", now()));
        return sr("");
    }

    /** Answers a password or pass-token login the way the pass service does: headers, no body. */
    Resp passLogin(Req r, User u) throws Exception {
        Resp out = json(200, sr("Err", "70016"));
        if (u == null) return out;
        u.passToken = token(); String ssecurity = token(), psecurity = token();
        out.status = 302;
        out.headers.put("Location", "http://" + r.host + "/pass/serviceLoginAuth?uid=" + u.id);
        out.headers.put("userId", String.valueOf(u.id));
        out.headers.put("passToken", u.passToken);
        out.headers.put("extension-pragma", new JSONObject().put("ssecurity", ssecurity).put("nonce", now()).put("psecurity", psecurity).toString());
        return out;
    }

    JSONObject session(User u) throws Exception {
        boolean fresh = !u.loggedIn; u.loggedIn = true; u.serviceToken = token();
        return sr(new JSONObject().put("sid", "miliao").put("serviceToken", u.serviceToken).put("token", token()).put("miliaoid", String.valueOf(u.id))
                .put("nickname", u.nick).put("new", fresh ? 1 : 0).put("reset", u.pass == null ? 0 : 1).put("utc_time", String.valueOf(now())));
    }

    static String html(String s) { return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); }

    static String token() { return Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime()); }

    static String md5(byte[] b) {
        try { StringBuilder s = new StringBuilder(); for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x)); return s.toString(); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    String link(Req r, FileRec f) { return "http://" + r.host + "/file/" + f.id + "/" + (f.name == null ? "f" : f.name.replaceAll("[^A-Za-z0-9._-]", "_")); }

    FileRec store(byte[] bytes, String name, String mime) {
        String md5 = md5(bytes);
        for (FileRec f : files.values()) if (f.md5.equals(md5)) return f;
        FileRec f = new FileRec(); f.id = "r" + next(); f.bytes = bytes; f.name = name; f.mime = mime == null || mime.isEmpty() ? "application/octet-stream" : mime; f.md5 = md5;
        files.put(f.id, f);
        return f;
    }

    JSONObject fileJson(Req r, FileRec f) throws Exception {
        String link = link(r, f);
        JSONObject j = new JSONObject().put("resid", f.id).put("link", link).put("reallink", link).put("thumblink", link + "?thumb=1")
                .put("link_mp3", link).put("url", link).put("fileSize", f.bytes.length).put("mimeType", f.mime);
        for (String size : r.s("thumbsize").split(",")) if (!size.isEmpty()) j.put("thumb_" + size, link + "?thumb=" + size);
        return j;
    }

    FileRec fileFromLink(String link) {
        Matcher m = Pattern.compile("/file/(\\w+)").matcher(link == null ? "" : link);
        return m.find() ? files.get(m.group(1)) : null;
    }

    private void routes() {
        // ---- test-side seeding (not an app URL)
        on("^/_stub/seed/(\\w+)$", r -> {
            JSONObject j = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            if (!j.has("id")) j.put("id", next());
            table(r.g(1)).add(j);
            if (r.g(1).equals("bar")) { Bar b = new Bar(); b.id = j.getLong("id"); b.name = j.optString("name"); b.dotted = j.optInt("dotted"); bars.put(b.id, b); }
            return j;
        });
        on("^/_stub/table/(\\w+)$", r -> new JSONArray(table(r.g(1))));
        on("^/_stub/file$", r -> link(r, store(r.body, r.s("fn"), r.s("mt"))));

        // ---- sign-in (pass service) and account
        on("/v2/user/login$", r -> {
            User u = findUser(r.s("user"));
            if (u != null && u.pass == null) u.pass = r.s("hash");
            return passLogin(r, u != null && u.pass.equals(r.s("hash")) ? u : null);
        });
        on("/pass/serviceLogin$", r -> {
            User u = findUser(r.cookies.getOrDefault("userId", r.s("userId")));
            return passLogin(r, u != null && u.pass != null ? u : null);
        });
        on("/pass/serviceLoginAuth$", r -> {
            User u = findUser(r.p.containsKey("uid") ? r.s("uid") : r.s("uuid"));
            if (u != null && !r.s("deviceid").isEmpty()) u.devices.add(r.s("deviceid"));
            return u == null ? sr("Err", "401") : session(u);
        });
        on("/miliaosts/user/(\\w+)/miliaotoken$", r -> {
            User u = findUser(r.g(1));
            if (u == null || u.serviceToken == null) { Resp out = json(401, sr("Err", "401")); return out; }
            return session(u);
        });
        on("/pass/sns/login/auth$", r -> {
            // The provider's page is named by another host name ("localhost"), as the real one is on another host: the
            // app takes any page on the pass host for the end of the web sign-in.
            Resp out = json(302, ""); out.headers.put("Location", "http://localhost" + r.host.substring(r.host.indexOf(':')) + "/pass/sns/page?callback=" + URLEncoder.encode(r.s("callback"), "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode("http://" + r.host + "/pass/sns/login/callback", "UTF-8"));
            return out;
        });
        on("/pass/sns/page$", r -> {
            // The Weibo sign-in page: asks for the Weibo account and sends the browser on to the pass host's callback.
            Resp out = json(200, "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Weibo</title></head><body>"
                    + "<form method=\"get\" action=\"" + html(r.s("redirect_uri")) + "\"><input type=\"hidden\" name=\"callback\" value=\"" + html(r.s("callback")) + "\">"
                    + "<p>Weibo account</p><input type=\"text\" name=\"account\"><p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>");
            out.type = "text/html; charset=utf-8";
            return out;
        });
        on("/pass/sns/login/callback$", r -> {
            // The user the Weibo account is bound to signs in; an account bound to no one gets a new user bound to it.
            if (r.s("account").isEmpty()) return passLogin(r, null);
            for (User u : users.values()) for (int i = 0; i < u.sns.length(); i++)
                if (u.sns.getJSONObject(i).optString("bind_type").startsWith("SINA_WEIBO") && r.s("account").equals(u.sns.getJSONObject(i).optString("screenName"))) return passLogin(r, u);
            User u = new User(); u.id = 100000 + next(); u.nick = r.s("account"); users.put(u.id, u);
            u.sns.put(new JSONObject().put("bind_type", "SINA_WEIBO").put("binded", true).put("flags", 0).put("screenName", u.nick).put("url", "").put("verified", false));
            return passLogin(r, u);
        });
        // A code is handed out at once, with no sign-in or consent step, and a state parameter is
        // not sent back, where an OAuth 2.0 server returns it with the code; the client id is only
        // recorded next to the code.
        on("^/oauth2?/authorize$", r -> {
            String code = token(); table("oauth").add(new JSONObject().put("code", code).put("client", r.s("client_id")));
            Resp out = json(302, ""); out.headers.put("Location", r.s("redirect_uri") + (r.s("redirect_uri").contains("?") ? "&" : "?") + "code=" + code);
            return out;
        });
        on("^/(oauth2/access_token|oauth/token)$", r -> {
            // Only the code is checked here; an OAuth 2.0 server also checks the client's id,
            // secret and redirect_uri, and its reply carries token_type, which this one leaves
            // out. As the standard asks, a code serves once: the first exchange stores its token
            // on the record, and a second exchange of the same code gets 400 invalid_grant.
            for (JSONObject c : table("oauth")) if (c.getString("code").equals(r.s("code")) && !c.has("token")) return new JSONObject().put("access_token", c.put("token", token()).getString("token"));
            return json(400, new JSONObject().put("error", "invalid_grant"));
        });
        on("/v2/user/register$", r -> {
            User u = new User(); u.id = 100000 + next(); u.nick = r.s("nickname"); u.device = r.s("device");
            u.plain = Long.toString(Math.abs(System.nanoTime()) % 100000000L, 36);
            users.put(u.id, u);
            return sr(new JSONObject().put("userid", String.valueOf(u.id)).put("password", u.plain));
        });
        on("/v2/user/query$", r -> {
            User u = findUser(r.s("id"));
            if (u == null) return sr("Err", "25002");
            if ("UID".equals(r.s("type"))) {
                if (!r.s("hint").isEmpty()) return r.s("hint").equals(u.email) || r.s("hint").equals(u.phone) ? sentPassword(u, r.s("hint").equals(u.email) ? "EM" : "PH", r.s("hint")) : sr("Err", "25004");
                JSONArray bound = new JSONArray();
                if (!u.email.isEmpty()) bound.put(new JSONObject().put("externalId", u.email).put("type", "EM"));
                if (!u.phone.isEmpty()) bound.put(new JSONObject().put("externalId", u.phone).put("type", "PH"));
                return sr("Err", bound.toString());
            }
            return sentPassword(u, r.s("type"), r.s("id"));
        });
        on("/v2/user/check$", r -> {
            Resp out = json(302, ""); out.headers.put("Location", "http://" + r.host + "/checked?i=" + (findUser(r.s("id")) != null ? 1 : 0));
            return out;
        });
        on("/v2/historyid$", r -> {
            JSONArray a = new JSONArray(); List<String> hints = Arrays.asList(r.s("hints").split(","));
            // UserIdHintTask sends the raw device id (sign-in sends it as deviceid) and hashes; the register form's device is one more hash
            for (User u : users.values()) if ((!u.device.isEmpty() && hints.contains(u.device)) || !java.util.Collections.disjoint(u.devices, hints)) a.put(new JSONObject().put("userid", String.valueOf(u.id)).put("deviceid", ""));
            return sr(a);
        });
        on("/user/(\\w+)/phone/put$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            for (User o : users.values()) if (o != u && r.s("phone").equals(o.phone)) return sr("Err", "25001");
            table("sms").add(new JSONObject().put("uuid", u.id).put("phone", r.s("phone")).put("code", String.valueOf(1000 + (int) (Math.random() * 9000))));
            return sr("");
        });
        on("/user/(\\w+)/email/put$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            for (User o : users.values()) if (o != u && r.s("email").equals(o.email)) return sr("Err", "25001");
            u.email = r.s("email");
            return sr("");
        });
        on("/pass/clientVerify$", r -> {
            User u = user(r.me()); List<JSONObject> sms = table("sms");
            for (int i = sms.size() - 1; i >= 0; i--) if (u != null && sms.get(i).getLong("uuid") == u.id) {
                if (!sms.get(i).getString("code").equals(r.s("code"))) break;
                u.phone = sms.get(i).getString("phone"); return sr("");
            }
            return sr("Err", "25003");
        });
        on("^/_stub/sms/(\\w+)$", r -> {
            List<JSONObject> sms = table("sms");
            for (int i = sms.size() - 1; i >= 0; i--) if (r.g(1).equals(sms.get(i).getString("phone")) || r.g(1).equals(String.valueOf(sms.get(i).getLong("uuid")))) return sms.get(i).getString("code");
            return json(404, "");
        });
        on("/user/(\\w+)/password/put$", r -> {
            User u = user(r.me());
            if (u == null || (u.pass != null && !u.pass.equals(r.s("oldPwd")))) return sr("Err", "403");
            u.pass = r.s("newPwd");
            return sr("");
        });
        on("/user/(\\w+)/nick/put$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            u.nick = r.s("nick"); return sr(userJson(u.id, u.id));
        });
        on("/v3\\.1/user/(\\w+)$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (k.equals("uuid") || k.equals("s") || k.equals("token") || k.equals("time")) continue;
                if (k.equals("head") || k.equals("icon")) u.icon = v; else if (k.equals("sex")) u.sex = v;
                else if (k.equals("nick") || k.equals("nickname")) u.nick = v; else if (k.equals("signature")) u.sign = v;
                else u.fields.put(k, v);
            }
            return sr(userJson(u.id, u.id));
        });
        on("/v3\\.[1567]/user/(\\w+)/friend/(\\w+)$", r -> {
            User u = user(Long.parseLong(r.g(2)));
            if (u == null) return sr("Err", "404");
            long me = r.me(); if (r.path.startsWith("/v3.1/")) follow(me, u.id, true);
            int rel = relation(me, u.id); User v = user(me);
            String code = blocked(me, u.id) == 1 ? "blo" : v != null && u.blocks.contains(me) ? "blo2" : rel == 2 ? "fr" : rel == 1 ? "ik" : v != null && u.follows.containsKey(me) ? "km" : "";
            JSONObject j = userJson(u.id, me).put("birthday", u.fields.optString("birthday", u.fields.optString("birth"))).put("city", u.fields.optString("city"))
                    .put("coorp", u.fields.optString("coorp", u.fields.optString("com")))
                    .put("external_id", u.sns.toString()).put("r", code).put("timestamp", u.created);
            if (v != null && v.fields.has("comments_" + u.id)) j.put("comment", v.fields.getString("comments_" + u.id));
            // the card's common-friends row: whom both the viewer and this user follow, by name
            List<String> both = new ArrayList<>(); if (v != null && v != u) for (long x : v.follows.keySet()) if (u.follows.containsKey(x)) both.add(nick(x));
            if (!both.isEmpty()) j.put("recommend", String.join(", ", both));
            return sr(j);
        });
        on("/user/(\\w+)/setting$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            if (r.p.containsKey("set_key")) u.settings.put(r.s("set_key"), r.s("set_value"));
            else for (Map.Entry<String, String> e : r.p.entrySet())
                if (!Arrays.asList("uuid", "s", "token", "time").contains(e.getKey())) u.settings.put(e.getKey(), e.getValue());
            return sr(u.settings);
        });
        on("/user/(\\w+)/sns/bind$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            String type = r.p.containsKey("sns_type") ? r.s("sns_type") : r.p.containsKey("type") ? r.s("type") : r.s("snsType");
            for (int i = u.sns.length() - 1; i >= 0; i--) if (type.equals(u.sns.getJSONObject(i).optString("bind_type"))) u.sns.remove(i);
            JSONObject bound = new JSONObject().put("bind_type", type).put("binded", true).put("flags", r.l("flags", 0)).put("screenName", r.s("screen_name"))
                    .put("url", r.s("url")).put("verified", false);
            u.sns.put(bound);
            return sr(bound);
        });
        on("/user/(\\w+)/delete/externalId$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            for (int i = u.sns.length() - 1; i >= 0; i--) if (r.s("type").equals(u.sns.getJSONObject(i).optString("bind_type"))) u.sns.remove(i);
            if ("EM".equals(r.s("type")) && r.s("externalId").equals(u.email)) u.email = "";
            if ("PH".equals(r.s("type")) && r.s("externalId").equals(u.phone)) u.phone = "";
            return sr(u.sns);
        });
        on("/user/(\\w+)/externalid/@flags$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            for (int i = 0; i < u.sns.length(); i++) if (r.s("type").equals(u.sns.getJSONObject(i).optString("bind_type"))) u.sns.getJSONObject(i).put("flags", r.l("flags", 0));
            return sr(u.sns);
        });

        // ---- files: upload in one piece or in slices, digests, info and download
        on("/user/(\\w+)/mms/upload$", r -> {
            if ("2".equals(r.s("st"))) return sr(fileJson(r, store(r.body, r.s("fn"), r.s("mt"))));
            String id = "t" + next(); ByteArrayOutputStream b = new ByteArrayOutputStream(); b.write(r.body); tmp.put(id, b);
            return sr(new JSONObject().put("tmpid", id).put("down.url", "http://" + r.host + "/tmp/" + id).put("_hostingserver", r.host));
        });
        on("/user/(\\w+)/mms/uploadmore$", r -> {
            ByteArrayOutputStream b = tmp.get(r.s("tmpid"));
            if (b == null) return sr("Err", "404");
            if (r.l("offset", 0) != b.size()) { byte[] had = b.toByteArray(); b.reset(); b.write(had, 0, (int) Math.min(had.length, r.l("offset", 0))); }
            b.write(r.body);
            if (!"2".equals(r.s("st"))) return sr(new JSONObject().put("offset", b.size()));
            tmp.remove(r.s("tmpid"));
            return sr(fileJson(r, store(b.toByteArray(), r.s("fn"), r.s("mt"))));
        });
        on("/user/(\\w+)/mms/digest$", r -> {
            for (FileRec f : files.values()) if (f.md5.equalsIgnoreCase(r.s("d"))) return sr(fileJson(r, f));
            return sr("Err", "404");
        });
        on("/user/(\\w+)/mms/avatardigest$", r -> {
            for (FileRec f : files.values()) if (f.md5.equalsIgnoreCase(r.s("d"))) return sr(link(r, f));
            return sr("Err", "404");
        });
        on("/getinfo\\.php$", r -> {
            FileRec f = files.get(r.s("resid"));
            if (f == null) return sr("Err", "404");
            return new JSONObject().put("S", "Ok").put("R", new JSONObject().put("url", link(r, f)).put("thumb_st", "READY").put("thumb_url", link(r, f) + "?thumb=1"));
        });
        on("^/file/(\\w+)", r -> { FileRec f = files.get(r.g(1)); return f != null ? f : json(404, ""); });
        on("/get(speex)?\\.php$", r -> {
            FileRec f = files.get(r.s("resid")); if (f == null) f = fileFromLink(r.s("url"));
            return f != null ? f : json(404, "");
        });

        topicRoutes();
        kgeRoutes();
        socialRoutes();
        // static downloads (emoji pack, backgrounds, apk): an uploaded file found by its name
        on("/([^/]+\\.\\w+)$", r -> {
            for (FileRec f : files.values()) if (r.g(1).equals(f.name)) return f;
            System.err.println("stub server: no file named " + r.g(1));
            return json(404, "");
        });
    }

    // ---------------------------------------------------------------- bars, posts, comments, likes

    Bar bar(Req r) { Bar b = bars.get(r.l("hotId", -1)); return b; }

    List<Bar> barsWhere(java.util.function.Predicate<Bar> f) { List<Bar> l = new ArrayList<>(); for (Bar b : bars.values()) if (f.test(b)) l.add(b); return l; }

    List<Post> postsWhere(java.util.function.Predicate<Post> f) { List<Post> l = new ArrayList<>(); for (Post p : livePosts()) if (f.test(p)) l.add(p); return l; }

    Post createPost(long uuid, long hot, int type, String context, Map<String, String> more) throws Exception {
        Post p = new Post(); p.id = next(); p.hot = hot; p.creator = uuid; p.type = type;
        try { p.ctx = new JSONObject(context); } catch (Exception e) { p.ctx = new JSONObject().put("txt", context == null ? "" : context); }
        if (!p.ctx.has("txt")) p.ctx.put("txt", p.ctx.optString("text", p.ctx.optString("content")));
        if (p.ctx.has("kge")) { JSONObject k = p.ctx.getJSONObject("kge"); if (k.optLong("user_id") == 0) k.put("user_id", uuid); }
        for (Map.Entry<String, String> e : more.entrySet()) if (!p.ctx.has(e.getKey())) p.ctx.put(e.getKey(), e.getValue());
        posts.put(p.id, p);
        Bar b = bars.get(hot); if (b != null) { b.members.add(uuid); b.points++; }
        for (String to : more.getOrDefault("toUuid", "").split(",")) if (!to.trim().isEmpty())
            notify(Long.parseLong(to.trim()), 1003, uuid, p.ctx.optString("txt"), new JSONObject().put("hot_id", hot).put("thread_id", p.id));
        return p;
    }

    Object like(Req r, long uuid, long thread, boolean on) throws Exception {
        Post p = posts.get(thread);
        if (p == null) return fail(404, "no such post");
        if (on && !p.likes.containsKey(uuid)) { p.likes.put(uuid, now()); notify(p.creator, 1012, uuid, "", postJson(p, p.creator)); }
        if (!on) p.likes.remove(uuid);
        return ok(new JSONObject().put("stats", p.likes.size()).put("likeCnt", p.likes.size()));
    }

    Object follow(long me, long friend, boolean on) throws Exception {
        User u = user(me), f = user(friend);
        if (u == null || f == null || me == friend) return fail(404, "no such user");
        // the follow notice's relation as the notice list reads it: 3 when the one followed already follows back
        if (on && !u.follows.containsKey(friend)) { u.follows.put(friend, now()); notify(friend, 1013, me, nick(me), new JSONObject().put("relation", relation(friend, me) == 2 ? 3 : 0)); }
        if (!on) u.follows.remove(friend);
        return ok(new JSONObject().put("relation", relation(me, friend)).put("block", blocked(me, friend)));
    }

    List<Long> followersOf(long id) { List<Long> l = new ArrayList<>(); for (User u : users.values()) if (u.follows.containsKey(id)) l.add(u.id); return l; }

    Object userPage(List<Long> ids, Req r, long viewer) throws Exception {
        long start = r.p.containsKey("start") ? r.l("start", 0) : r.l("offset", 0), count = r.p.containsKey("count") ? r.l("count", 0) : r.l("limit", 0);
        List<Long> pg = page(ids, start, count);
        JSONArray a = users(pg, viewer); Bar hb = bar(r);
        for (int i = 0; hb != null && i < a.length(); i++) { long id = pg.get(i); a.getJSONObject(i).put("role", hb.creator == id ? 3 : hb.managers.contains(id) ? 2 : 1); }
        return ok(new JSONObject().put("list", a).put("member_list", a).put("user_list", a).put("user_cnt", ids.size()).put("count", ids.size()).put("total", ids.size()));
    }

    boolean matches(String text, String key) { return key.isEmpty() || (text != null && text.toLowerCase().contains(key.toLowerCase())); }

    private void topicRoutes() {
        String U = "/user/(\\w+)";
        // bars
        on(U + "/hotspots/hot$", r -> {
            if (!r.p.containsKey("name")) { Bar b = bar(r); return b == null ? fail(404, "no such bar") : ok(barJson(b, r.me())); }
            Bar b = new Bar(); b.id = next(); b.creator = r.me(); b.category = r.l("categoryId", 0); b.name = r.s("name"); b.intro = r.s("introduction");
            b.address = r.s("addressDesc"); b.icon = r.s("icon"); b.dotted = (int) r.l("dotted", 0); b.lon = Double.parseDouble(r.p.getOrDefault("longitude", "0")); b.lat = Double.parseDouble(r.p.getOrDefault("latitude", "0"));
            b.members.add(b.creator); b.managers.add(b.creator); bars.put(b.id, b);
            return ok(barJson(b, r.me()));
        });
        // opening a bar's page asks for its detail: that is the member's visit (see unread)
        on(U + "/hotspots/hot/(\\d+)$", r -> { Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar"); b.visits.put(r.me(), seq); return ok(barJson(b, r.me())); });
        on(U + "/hotspots/hot/(\\d+)/attention$", r -> { Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar"); b.members.add(r.me()); return ok(barJson(b, r.me())); });
        on(U + "/hotspots/hot/(\\d+)/unattention$", r -> { Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar"); b.members.remove(r.me()); return ok(barJson(b, r.me())); });
        on(U + "/hotspots/hot/(\\w+)/member$", r -> {
            Bar b = bars.containsKey(r.gl(2)) ? bars.get(r.gl(2)) : bar(r); if (b == null) return fail(404, "no such bar");
            List<Long> ids = new ArrayList<>(b.members); long last = r.l("lastId", 0);
            if (last > 0 && ids.contains(last)) ids = ids.subList(ids.indexOf(last) + 1, ids.size());
            return userPage(ids, r, r.me());
        });
        on(U + "/hot/(\\d+)/admin$", r -> { Bar b = bars.get(r.gl(2)); if (b == null || !b.managers.contains(r.me())) return fail(403, "not a manager"); long to = r.l("toUuid", 0); b.managers.add(to); b.members.add(to); return ok(""); });
        on(U + "/hot/(\\d+)/admin/delete$", r -> { Bar b = bars.get(r.gl(2)); if (b == null || !b.managers.contains(r.me())) return fail(403, "not a manager"); b.managers.remove(r.l("toUuid", 0)); return ok(""); });
        on(U + "/hot/(\\d+)/invitation$", r -> {
            Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar");
            for (String id : r.s("ids").split(",")) if (!id.trim().isEmpty())
                notify(Long.parseLong(id.trim()), 1014, r.me(), b.name, new JSONObject().put("hot_id", b.id).put("hot_name", b.name));
            return ok("");
        });
        on(U + "/hot/(\\d+)/edit$", r -> {
            Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar");
            if (!b.managers.contains(r.me())) return fail(403, "not a manager");
            if (r.p.containsKey("name")) b.name = r.s("name"); if (r.p.containsKey("introduction")) b.intro = r.s("introduction");
            if (r.p.containsKey("icon")) b.icon = r.s("icon");
            if (r.p.containsKey("friendlyIds")) { b.friendly = new ArrayList<>(); for (String f : r.s("friendlyIds").split(",")) if (!f.isEmpty()) b.friendly.add(Long.parseLong(f)); }
            return ok(barJson(b, r.me()));
        });
        on(U + "/hotspots/hot/(\\d+)/privileges$", r -> {
            Bar b = bars.get(r.gl(2)); long me = r.me();
            String privs = b == null || b.bans.containsKey(me) ? "" : !b.managers.contains(me) ? "1,2,3" : "1,2,3,4,6,7,8,9,15,16,17";
            return ok(new JSONObject().put("privs", privs).put("isMember", b != null && b.members.contains(me)).put("isManager", b != null && b.managers.contains(me))
                    .put("banned", b != null && b.bans.containsKey(me)));
        });
        on(U + "/hotspots/ban/(\\d+)$", r -> { Bar b = bar(r); if (b != null && !b.managers.contains(r.me())) return fail(403, "not a manager"); if (b != null) { b.bans.put(r.gl(2), r.s("reason")); b.members.remove(r.gl(2)); } table("ban").add(new JSONObject(r.p)); return ok(""); });
        on(U + "/hotspots/hotVip$", r -> {
            JSONArray a = new JSONArray();
            // a bar's VIPs are the users it names and its managers; ones the caller already follows are left out
            User me = user(r.me());
            for (Bar b : bars.values()) for (long v : new LinkedHashSet<Long>() {{ addAll(b.vips); addAll(b.managers); }}) if (v != r.me() && (me == null || !me.follows.containsKey(v))) a.put(new JSONObject().put("hotId", b.id).put("hotName", b.name).put("hotIcon", b.icon).put("vipId", v).put("vipName", nick(v)));
            return ok(new JSONObject().put("hotVips", a));
        });
        on(U + "/hotspots/vipList/subscribe$", r -> {
            // the caller follows the VIPs picked from the suggestions
            for (String v : r.s("vipIds").split(",")) if (!v.trim().isEmpty()) follow(r.me(), Long.parseLong(v.trim()), true);
            return ok("");
        });
        on(U + "/hotspots/hot/(\\d+)/sharing$", r -> { Bar b = bars.get(r.gl(2)); if (b == null) return fail(404, "no such bar"); b.points++; table("share").add(new JSONObject(r.p)); return ok(""); });
        // bar lists
        on(U + "/hotspots/(nearby/hots|recommand|city/hots|hots/@points)$", r -> {
            long cat = r.l("categoryId", 0);
            List<Bar> l = barsWhere(b -> cat <= 0 || b.category == cat);
            double lon = Double.parseDouble(r.p.getOrDefault("longitude", "0")), lat = Double.parseDouble(r.p.getOrDefault("latitude", "0"));
            // equally near bars: the newest first
            if (r.g(2).startsWith("nearby")) l.sort(Comparator.comparingDouble((Bar b) -> (b.lon - lon) * (b.lon - lon) + (b.lat - lat) * (b.lat - lat)).thenComparing(b -> -b.id));
            else l.sort(Comparator.comparingLong((Bar b) -> b.points).reversed());
            JSONArray a = barList(pageNo(l, r.l("page", 0)), r.me());
            // distance in hundreds of metres, as the bar rows show it (times 100, then "m")
            for (int i = 0; i < a.length() && r.p.containsKey("latitude"); i++) { JSONObject j = a.getJSONObject(i);
                double dx = (j.getDouble("longitude") - lon) * Math.cos(Math.toRadians(lat)), dy = j.getDouble("latitude") - lat;
                j.put("distance", (int) (Math.sqrt(dx * dx + dy * dy) * 1113.2)); }
            return ok(a);
        });
        on(U + "/hotspots/category$", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : table("category")) {
                List<Bar> l = barsWhere(b -> b.category == c.optLong("id")); l.sort(Comparator.comparingLong((Bar b) -> b.points).reversed());
                a.put(new JSONObject(c.toString()).put("desc", c.optString("desc")).put("icon", c.optString("icon")).put("hotspotsNum", l.size()).put("hots", barList(page(l, 0, 3), r.me())));
            }
            return ok(a);
        });
        on(U + "/hotspots/someone/(\\w+)/managed$", r -> { long t = r.gl(2); return ok(barList(barsWhere(b -> b.creator == t), r.me())); });
        on(U + "/hotspots/threads/@newestCreate$", r -> {
            long hot = r.l("hotId", 0), before = r.l("threadId", 0);
            List<Post> l = postsWhere(p -> p.hot == hot && (before <= 0 || p.id < before)); l.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
            return ok(postList(page(l, 0, 20), r.me()));
        });
        on(U + "/hotspots/hots/@category$", r -> {
            long cat = r.l("categoryId", 0); JSONObject c = find("category", cat);
            List<Bar> l = barsWhere(b -> cat <= 0 || b.category == cat); l.sort(Comparator.comparingLong((Bar b) -> b.points).reversed());
            JSONObject j = c == null ? new JSONObject().put("id", cat).put("name", "").put("desc", "").put("icon", "") : new JSONObject(c.toString());
            if (!j.has("desc")) j.put("desc", ""); if (!j.has("icon")) j.put("icon", ""); if (!j.has("name")) j.put("name", "");
            return ok(j.put("hotspotsNum", l.size()).put("hots", barList(pageNo(l, r.l("page", 0)), r.me())));
        });
        // the bars the user in the path has joined, a page of them; cnt.hotCnt counts them all (ParticipantBarActivity)
        on(U + "/hotspots/hot/(\\d+)/threads$", r -> {
            long t = r.gl(2); List<Bar> l = barsWhere(b -> b.members.contains(t)); l.sort(Comparator.comparingLong((Bar b) -> b.points).reversed());
            JSONObject j = barPage(pageNo(l, r.l("page", 0)), r.me()); j.getJSONObject("cnt").put("hotCnt", l.size());
            return ok(j);
        });
        on(U + "/hotspots/someone/(\\w+)/atthots$", r -> { long t = r.l("targetUserId", r.gl(2)); return ok(barList(barsWhere(b -> b.members.contains(t)), r.me())); });
        on(U + "/hotspots/someone/(\\w+)/hots$", r -> { long t = r.gl(2); return ok(barList(barsWhere(b -> b.members.contains(t)), r.me())); });
        // posts
        on(U + "/hotspots/update/sharing$", r -> {
            if (bar(r) == null) return fail(404, "no such bar");
            Map<String, String> more = new HashMap<>(r.p); more.keySet().removeAll(Arrays.asList("uuid", "hotId", "type", "context", "s", "token", "time", "device"));
            Post p = createPost(r.me(), r.l("hotId", 0), (int) r.l("type", 0), r.p.getOrDefault("context", r.s("content")), more);
            return ok(postJson(p, r.me()));
        });
        on(U + "/hotspots/thread/(\\d+)$", r -> { Post p = posts.get(r.gl(2)); return p == null || p.deleted ? fail(404, "no such post") : ok(postJson(p, r.me())); });
        on(U + "/hotspots/thread/(\\d+)/deleting$", r -> {
            Post p = posts.get(r.gl(2)); if (p == null) return fail(404, "no such post");
            Bar b = bars.get(p.hot);
            if (p.creator != r.me() && (b == null || !b.managers.contains(r.me()))) return fail(403, "not allowed");
            p.deleted = true; return ok("");
        });
        on(U + "/hotspots/thread/(\\d+)/(top|untop|digest|undigest)$", r -> {
            Post p = posts.get(r.gl(2)); if (p == null) return fail(404, "no such post");
            if (bars.get(p.hot) == null || !bars.get(p.hot).managers.contains(r.me())) return fail(403, "not a manager");
            String a = r.g(3); int bit = a.contains("top") ? 4 : 8; boolean on = !a.startsWith("un");
            p.flags = on ? p.flags | bit : p.flags & ~bit;
            if (bit == 8) p.digest = on ? now() : 0;
            return ok(postJson(p, r.me()));
        });
        on(U + "/hotspots/thread/(\\d+)/listen$", r -> { Post p = posts.get(r.gl(2)); if (p != null) p.listens++; return ok(""); });
        on(U + "/hotspots/thread/(\\d+)/sharing$", r -> { Post p = posts.get(r.gl(2)); if (p == null) return fail(404, "no such post"); p.shares++; table("share").add(new JSONObject(r.p)); return ok(""); });
        // the client's like toggle (LikeTask): stats 1 = now liked, 0 = like taken back
        on(U + "/hotspots/threads/posting$", r -> { Post p = posts.get(r.l("sourceB", 0)); if (p == null) return fail(404, "no such post"); boolean on = !p.likes.containsKey(r.me()); like(r, r.me(), p.id, on); return ok(new JSONObject().put("stats", on ? 1 : 0)); });
        on(U + "/push/hot/(\\d+)/thread/(\\d+)$", r -> { table("push").add(new JSONObject(r.p)); return ok(""); });
        on(U + "/hot/(\\w+)/thread/(\\w+)/url$", r -> ok(new JSONObject().put("url", "http://" + r.host + "/share/hot/" + r.g(2) + "/thread/" + r.g(3))));
        // post lists
        on(U + "/hotspots/threads/@(tops|newestUpdate)$", r -> {
            long hot = r.l("hotId", 0), since = r.l("updatetime", 0);
            List<Post> l = postsWhere(p -> p.hot == hot && p.updated > since);
            if (r.g(2).equals("tops")) l.sort(Comparator.comparingInt((Post p) -> -(p.flags & 4)).thenComparing(Comparator.comparingLong((Post p) -> p.created).reversed()));
            return ok(postList(r.g(2).equals("tops") ? pageNo(l, r.l("page", 0)) : l, r.me()));
        });
        on(U + "/hotspots/threads/@digest$", r -> {
            long hot = r.l("hotId", 0), a = r.l("startDigestTime", 0), b = r.l("endDigestTime", 0);
            return ok(postPage(postsWhere(p -> p.hot == hot && p.digest > 0 && (a <= 0 || p.digest >= a) && (b <= 0 || p.digest <= b)), r.me()));
        });
        on(U + "/hotspots/threads/(new/@feed|@feed|updates/type)$", r -> {
            // new/@feed pages backward: startTime is the newest end of the range, endTime the oldest (0: open)
            long me = r.me(); User u = user(me); boolean back = r.g(2).startsWith("new"); long a = r.l(back ? "endTime" : "startTime", 0), b = r.l(back ? "startTime" : "endTime", 0), since = r.l("updatetime", 0);
            List<Post> l = postsWhere(p -> (u == null || p.creator == me || u.follows.containsKey(p.creator) || (bars.get(p.hot) != null && bars.get(p.hot).members.contains(me)))
                    && (a <= 0 || p.created >= a) && (b <= 0 || p.created <= b) && p.updated > since
                    && (!r.p.containsKey("type") || (r.s("type").equals("kge") ? p.ctx.has("kge") : r.s("type").equals("pic") ? p.ctx.optString("mimeType").startsWith("image") : true)));
            return ok(postPage(page(l, 0, 50), me).put("count", l.size()));
        });
        on(U + "/hotspots/threads/@feedcnt$", r -> {
            long me = r.me(); User u = user(me); long since = r.l("updatetime", r.l("time", 0));
            return ok(new JSONObject().put("count", postsWhere(p -> p.created > since && (u == null || p.creator == me || u.follows.containsKey(p.creator)
                    || (bars.get(p.hot) != null && bars.get(p.hot).members.contains(me)))).size()));
        });
        on(U + "/hotspots/someone/(\\w+)/threads$", r -> { long t = r.gl(2); return ok(postList(pageNo(postsWhere(p -> p.creator == t), r.l("page", 0)), r.me())); });
        on(U + "/hotspots/someone/(\\w+)/summary$", r -> {
            long t = r.gl(2); User u = user(t);
            return ok(new JSONObject().put("threadCnt", postsWhere(p -> p.creator == t).size()).put("hotCnt", barsWhere(b -> b.members.contains(t)).size())
                    .put("followCnt", u == null ? 0 : u.follows.size()).put("fansCnt", followersOf(t).size()).put("likeCnt", postsWhere(p -> p.likes.containsKey(t)).size()));
        });
        on(U + "/hotspots/someone/(\\w+)/threads/type/(\\d+)$", r -> {
            long t = r.gl(2); int type = (int) r.gl(3);
            // type 0 stands for all of the user's posts
            Map<Integer, Integer> counts = new TreeMap<>(); for (Post p : postsWhere(p -> p.creator == t)) { counts.merge(p.type, 1, Integer::sum); if (p.type != 0) counts.merge(0, 1, Integer::sum); }
            JSONArray cnt = new JSONArray(); for (Map.Entry<Integer, Integer> e : counts.entrySet()) cnt.put(new JSONObject().put("type", e.getKey()).put("cnt", e.getValue()));
            List<Post> l = pageNo(postsWhere(p -> p.creator == t && (type == 0 || p.type == type)), r.l("page", 0));
            return ok(new JSONObject().put("cnt", cnt.toString()).put("info", postList(l, r.me()).toString()));
        });
        on("/thread/hot$", r -> {
            long want = r.l("hotType", 0);
            List<Post> l = postsWhere(p -> (r.l("endTime", 0) <= 0 || p.created < r.l("endTime", 0)) && (want != 2 && want != 9 || p.type == want));
            l.sort(Comparator.comparingInt((Post p) -> -p.likes.size()));
            JSONArray a = new JSONArray();
            for (Post p : page(l, 0, 30)) a.put(new JSONObject().put("threadContent", postJson(p, r.me())).put("createdTime", p.created).put("userIcon", icon(p.creator))
                    .put("txt", p.ctx.optString("txt")).put("picWidth", p.ctx.optInt("picWidth")).put("picHeight", p.ctx.optInt("picHeight")));
            return ok(new JSONObject().put("list", a));
        });
        // likes
        on(U + "/likeInfos$", r -> {
            Post p = posts.get(r.l("sourceB", 0)); if (p == null) return fail(404, "no such post");
            JSONArray a = new JSONArray(); long end = r.l("endTime", 0);
            // latest like first, a page of "limit" likes older than endTime (the last shown like's time)
            List<Map.Entry<Long, Long>> l = new ArrayList<>(); for (Map.Entry<Long, Long> e : p.likes.entrySet()) if (end <= 0 || e.getValue() < end) l.add(0, e);
            for (Map.Entry<Long, Long> e : page(l, 0, r.l("limit", 0))) a.put(userJson(e.getKey(), r.me()).put("createdTime", e.getValue()));
            return ok(postJson(p, r.me()).put("list", a));
        });
        on(U + "/like$", r -> {
            if ("kge".equals(r.s("appType"))) { JSONObject s = find("song", r.l("sourceB", 0)); if (s != null) s.put("like_count", s.optInt("like_count") + 1); return ok(new JSONObject().put("stats", s == null ? 0 : s.optInt("like_count"))); }
            return like(r, r.me(), r.l("sourceB", 0), true);
        });
        on(U + "/like/summary$", r -> {
            JSONArray a = new JSONArray();
            for (Post p : postsWhere(p -> p.creator == r.me())) for (Map.Entry<Long, Long> e : p.likes.entrySet())
                a.put(userJson(e.getKey(), r.me()).put("createdTime", e.getValue()).put("threadId", p.id));
            return ok(new JSONObject().put("list", a).put("count", a.length()));
        });
        // comments
        on("/v2" + U + "/thread/(\\d+)/comment$", r -> {
            long thread = r.gl(2), last = r.l("lastCommentId", 0), limit = r.l("limit", 20);
            List<Comment> l = new ArrayList<>(); for (Comment c : comments.values()) if (c.thread == thread && (last <= 0 || c.id < last)) l.add(0, c);
            JSONArray a = new JSONArray(); for (Comment c : page(l, 0, limit)) a.put(commentJson(c));
            int all = 0; for (Comment c : comments.values()) if (c.thread == thread) all++;
            return ok(new JSONObject().put("list", a).put("cnt", all).put("hotComments", new JSONArray()));
        });
        on("/v3" + U + "/thread/(\\d+)/comment$", r -> {
            Post p = posts.get(r.gl(2)); if (p == null || p.deleted) return fail(404, "no such post");
            Comment c = new Comment(); c.id = next(); c.thread = p.id; c.uuid = r.me(); c.content = r.s("content"); c.flex = r.s("flex");
            // a reply names the replied-to user in its flex; toUuid otherwise
            c.to = c.flex.startsWith("{") ? new JSONObject(c.flex).optLong("toUuid", r.l("toUuid", 0)) : r.l("toUuid", 0);
            if (r.p.containsKey("extra")) try { c.extra = new JSONObject(r.s("extra")); } catch (Exception e) { c.extra = new JSONObject().put("txt", r.s("extra")); }
            comments.put(c.id, c); p.updated = now();
            Bar b = bars.get(p.hot);
            notify(p.creator, 1010, c.uuid, c.content, postJson(p, p.creator).put("comment_id", c.id));
            if (c.to != 0 && c.to != p.creator) notify(c.to, 1011, c.uuid, c.content, new JSONObject().put("reply", c.content).put("hot_id", p.hot)
                    .put("hot_name", b == null ? "" : b.name).put("thread_id", p.id).put("content", p.ctx.optString("txt")).put("comment_id", c.id));
            return ok(c.id);
        });
        on(U + "/thread/(\\d+)/comment/delete$", r -> {
            Comment c = comments.get(r.l("commentId", 0)); Post p = posts.get(r.gl(2));
            if (c == null || p == null) return fail(404, "no such comment");
            // the comment's author, the post's author or a manager of its bar (privilege 7) may delete it
            if (c.uuid != r.me() && p.creator != r.me() && !(bars.get(p.hot) != null && bars.get(p.hot).managers.contains(r.me()))) return fail(403, "not allowed");
            comments.remove(c.id); return ok("");
        });
        on(U + "/thread/(\\d+)/comment/listen$", r -> ok(""));
        // people: follows, blocks, relations
        on(U + "/relation/list$", r -> {
            if (!r.p.containsKey("friends") && !r.p.containsKey("friend")) return userPage(new ArrayList<>(user(r.me()) == null ? List.<Long>of() : user(r.me()).follows.keySet()), r, r.me());
            Object last = null; for (String f : (r.s("friends") + "," + r.s("friend")).split(",")) if (!f.trim().isEmpty()) last = follow(r.me(), Long.parseLong(f.trim()), true);
            return last;
        });
        on(U + "/relation/delete$", r -> follow(r.me(), r.l("friend", 0), false));
        on(U + "/relation/block$", r -> {
            User u = user(r.me()); if (u == null) return fail(404, "no such user");
            if (r.p.containsKey("block")) {
                long f = r.l("friend", 0);
                if ("1".equals(r.s("block"))) { u.blocks.add(f); u.follows.remove(f); } else u.blocks.remove(f);
                return ok(new JSONObject().put("relation", relation(r.me(), f)).put("block", blocked(r.me(), f)));
            }
            return userPage(new ArrayList<>(u.blocks), r, r.me());
        });
        on(U + "/relation/(friends|followers)$", r -> {
            long who = r.l("friend", r.me()); User u = user(who);
            List<Long> ids = r.g(2).equals("followers") ? followersOf(who) : u == null ? new ArrayList<>() : new ArrayList<>(u.follows.keySet());
            return userPage(ids, r, r.me());
        });
        on(U + "/relation/friends/search$", r -> {
            User u = user(r.me()); List<Long> ids = new ArrayList<>();
            if (u != null) for (long f : u.follows.keySet()) if (matches(nick(f), r.s("key"))) ids.add(f);
            return userPage(ids, r, r.me());
        });
        on(U + "/hotsFavorite$", r -> {
            // the posts the caller liked, latest like first, older than the like time "start" when given
            long me = r.me(), start = r.l("start", 0);
            List<Post> l = postsWhere(p -> p.likes.containsKey(me) && (start <= 0 || p.likes.get(me) < start));
            l.sort((a, b) -> Long.compare(b.likes.get(me), a.likes.get(me)));
            return ok(postList(page(l, 0, 20), me));
        });
        on(U + "/visitorRecent$", r -> ok(users(visitors.getOrDefault(r.l("targetUserId", r.me()), new ArrayList<>()), r.me())));
        on(U + "/relation/count$", r -> {
            long who = r.l("friend", r.me()); User u = user(who);
            int following = u == null ? 0 : u.follows.size(), fans = followersOf(who).size();
            return ok(new JSONObject().put("friend", following).put("follow", fans).put("following", following).put("followers", fans).put("count", following));
        });
        on(U + "/relation$", r -> {
            if (r.p.containsKey("friends")) {
                // one relation code per friend asked about, in the order asked (IdListParser)
                JSONArray a = new JSONArray(); for (String f : r.s("friends").split(",")) if (!f.trim().isEmpty()) a.put(relation(r.me(), Long.parseLong(f.trim())));
                return ok(new JSONObject().put("list", a).put("relation", a.length() > 0 ? a.getInt(0) : 0));
            }
            long f = r.l("friend", 0);
            return ok(new JSONObject().put("relation", relation(r.me(), f)).put("block", blocked(r.me(), f)));
        });
        on(U + "/friend/request$", r -> {
            long since = r.l("since", 0); JSONArray a = new JSONArray(); long ts = since;
            for (long f : followersOf(r.me())) { long t = user(f).follows.get(r.me()); if (t > since && relation(r.me(), f) == 0) { a.put(userJson(f, r.me()).put("msg", "").put("referer", "miba")); ts = Math.max(ts, t); } }
            return ok(new JSONObject().put("ts", ts).put("friend", a));
        });
        on(U + "/(self|profile)$", r -> {
            long t = r.l("targetUserId", r.me()); User u = user(t); if (u == null) return fail(404, "no such user");
            // a look at someone else's profile makes the viewer that user's latest visitor
            if (t != r.me() && user(r.me()) != null) { List<Long> v = visitors.computeIfAbsent(t, k -> new ArrayList<>()); v.remove(r.me()); v.add(0, r.me()); }
            return ok(userJson(t, r.me()).put("followCnt", u.follows.size()).put("fansCnt", followersOf(t).size())
                    .put("hotCnt", barsWhere(b -> b.members.contains(t)).size()).put("threadCnt", postsWhere(p -> p.creator == t).size()));
        });
        // search
        on("/miba/v2" + U + "/search$", r -> {
            String key = r.s("key"), type = r.s("type"); long off = r.l("offset", 0), lim = r.l("limit", 20);
            // newest first, as posts are (livePosts)
            if (type.equals("miba")) { List<Bar> l = barsWhere(b -> matches(b.name, key) || matches(b.intro, key)); java.util.Collections.reverse(l); JSONObject j = barPage(page(l, off, lim), r.me()); return ok(j.put("miba_cnt", l.size())); }
            if (type.equals("thread")) { List<Post> l = postsWhere(p -> matches(p.ctx.optString("txt"), key)); return ok(postPage(page(l, off, lim), r.me()).put("thread_cnt", l.size())); }
            List<Long> ids = new ArrayList<>(); Bar b = bar(r);
            for (User u : users.values()) if ((matches(u.nick, key) || String.valueOf(u.id).equals(key)) && (!type.equals("member") || b == null || b.members.contains(u.id))) ids.add(0, u.id);
            return userPage(ids, r, r.me());
        });
        on(U + "/hotspots/search$", r -> {
            String key = r.s("key"); JSONObject j = new JSONObject();
            for (Bar b : bars.values()) if (b.name.equalsIgnoreCase(key)) j.put("hit", barJson(b, r.me()));
            return ok(j.put("list", barList(barsWhere(b -> matches(b.name, key) && !b.name.equalsIgnoreCase(key)), r.me())));
        });
        // notices
        on(U + "/(notify/)?list$", r -> {
            List<String> types = Arrays.asList(r.s("types").split(",")); long from = r.l("idstart", 0), to = r.l("idend", 0);
            JSONArray a = new JSONArray();
            List<Notice> l = new ArrayList<>(notices.getOrDefault(r.me(), new ArrayList<>())); java.util.Collections.reverse(l);
            for (Notice n : l) if ((r.s("types").isEmpty() || types.contains(String.valueOf(n.type))) && (from <= 0 || n.id > from) && (to <= 0 || n.id < to) && a.length() < r.l("limit", 30))
                a.put(new JSONObject().put("id", n.id).put("msg_type", n.type).put("create_time", n.time).put("msg_data", n.data));
            return ok(new JSONObject().put("list", a));
        });
        // reports, feedback, logs, ads, updates
        // both envelopes: ReportTask checks "S", TopicApi's reports read "code"
        on(U + "/report$", r -> { table("report").add(new JSONObject(r.p)); return ok("").put("S", "OK").put("R", ""); });
        on("/backyard/v[23]" + U + "/feedback$", r -> { JSONObject j = new JSONObject(r.p).put("id", next()); table("feedback").add(j); return ok(new JSONObject().put("id", j.get("id"))); });
        on("/backyard/v[23]" + U + "/exception/app$", r -> { table("exception").add(new JSONObject(r.p)); return ok("ok"); });
        // the stat calls put the device id (a UUID with '-') in the path
        on("/user/([\\w-]+)/(application|share/condition|stat|log)$", r -> { table(r.g(2)).add(new JSONObject(r.p)); return ok(""); });
        on("/anonymous/([\\w-]+)/stat$", r -> { table("stat").add(new JSONObject(r.p)); return ok(""); });
        on(U + "/ads$", r -> sr(new JSONObject().put("ads", new JSONArray(table("ad")))));
        on(U + "/grayupgarde$", r -> {
            JSONObject latest = null; for (JSONObject u : table("upgrade")) latest = u; // the last version published
            boolean newer = latest != null && latest.optInt("toVersion") > r.l("currentVersion", 0);
            JSONObject d = new JSONObject().put("newUpdate", newer);
            if (newer) d.put("toVersion", latest.optInt("toVersion")).put("downloadUrl", latest.optString("downloadUrl")).put("remark", latest.optString("remark"));
            return ok(d);
        });
    }

    // ---------------------------------------------------------------- karaoke: catalogue, songs, lyrics

    JSONObject find(String table, long id) { for (JSONObject j : table(table)) if (j.optLong("id") == id || j.optLong("music_id") == id) return j; return null; }

    JSONObject music(JSONObject m) throws Exception {
        JSONObject j = new JSONObject(m.toString());
        if (!j.has("music_id")) j.put("music_id", j.getLong("id"));
        for (String k : new String[] {"music_name", "music_url", "singer_name"}) if (!j.has(k)) j.put(k, "");
        if (!j.has("length")) j.put("length", 0); if (!j.has("file_size")) j.put("file_size", 0);
        if (!j.has("singer_id")) j.put("singer_id", String.valueOf(singerId(j.optString("singer_name"))));
        return j;
    }

    long singerId(String name) { return Math.abs((long) name.hashCode()) % 1000000 + 1; }

    JSONArray musicList(List<JSONObject> l) throws Exception { JSONArray a = new JSONArray(); for (JSONObject m : l) a.put(music(m)); return a; }

    JSONArray singers(String key) throws Exception {
        Map<String, JSONObject> by = new TreeMap<>();
        for (JSONObject m : table("music")) { String n = m.optString("singer_name"); if (!n.isEmpty() && (matches(n, key) || key.equals(m.optString("singer_zone"))
                || key.equals(m.optString("singer_sex")) || key.equals(m.optString("singer_style")) || key.equals(m.optString("singer_type"))))
            by.putIfAbsent(n, new JSONObject().put("singer_id", singerId(n)).put("singer_name", n).put("singer_icon", m.optString("singer_icon")).put("sex", m.optString("singer_sex")).put("singer_type", m.optInt("singer_type"))); }
        return new JSONArray(by.values());
    }

    private void kgeRoutes() {
        String K = "/user/(\\w+)/kge";
        // The music search service's lyric search: a session for any client, then the held songs with lyrics whose
        // name has the song in it, those of the asked singer first.
        on("^/oauth/2.0/token$", r -> new JSONObject().put("access_token", token()).put("session_key", token()).put("session_secret", token()).put("expires_in", 86400));
        on("^/rest/2.0/music/search/common$", r -> {
            String[] q = r.s("query").split("\\$\\$\\$", -1); String singer = q.length > 1 ? q[1] : "";
            List<JSONObject> l = new ArrayList<>(); for (JSONObject m : table("music")) if (!m.optString("lrc_url").isEmpty() && !q[0].isEmpty() && matches(m.optString("music_name"), q[0])) l.add(m);
            l.sort(Comparator.comparing((JSONObject m) -> !singer.equalsIgnoreCase(m.optString("singer_name"))));
            JSONArray a = new JSONArray(); for (JSONObject m : page(l, (r.l("page_no", 1) - 1) * r.l("page_size", 10), r.l("page_size", 10)))
                a.put(new JSONObject().put("title", m.optString("music_name")).put("author", m.optString("singer_name")).put("album_title", "").put("lrclink", m.optString("lrc_url")));
            return new JSONObject().put("song_list", a).put("total", l.size());
        });
        on(K + "/(hotmusic|newmusic)$", r -> {
            List<JSONObject> l = new ArrayList<>(table("music"));
            if (r.g(2).equals("hotmusic")) l.sort(Comparator.comparingInt((JSONObject m) -> -m.optInt("download_count")));
            else { l.sort(Comparator.comparingLong((JSONObject m) -> -m.optLong("id"))); long below = r.l("musicId", 0); if (below > 0) l.removeIf(m -> m.optLong("id") >= below); }
            long newest = 0; for (JSONObject m : l) newest = Math.max(newest, m.optLong("id"));
            return ok(new JSONObject().put("list", musicList(page(l, 0, r.l("limit", 0)))).put("version", l.size()).put("newid", newest));
        });
        on(K + "/music$", r -> { JSONObject m = find("music", r.l("musicId", 0)); return m == null ? fail(404, "no such music") : ok(music(m)); });
        on(K + "/searchmusic$", r -> {
            String key = r.s("keyword"); long off = r.l("offset", 0), lim = r.l("limit", 25);
            List<JSONObject> l = new ArrayList<>(); for (JSONObject m : table("music")) if (matches(m.optString("music_name"), key) || matches(m.optString("singer_name"), key)) l.add(m);
            JSONArray s = singers(key), sp = new JSONArray(); for (int i = (int) off; i < s.length() && i < off + lim; i++) sp.put(s.get(i));
            return ok(new JSONObject().put("musiclist", musicList(page(l, off, lim))).put("musiccount", l.size()).put("singerlist", sp).put("singercount", s.length()).put("list", sp));
        });
        on(K + "/singerlist$", r -> {
            JSONObject byLetter = new JSONObject(); JSONArray all = singers("");
            for (int i = 0; i < all.length(); i++) { JSONObject s = all.getJSONObject(i); String n = s.getString("singer_name").toLowerCase();
                String k = n.isEmpty() || n.charAt(0) < 'a' || n.charAt(0) > 'z' ? "Z0" : n.substring(0, 1);
                if (!byLetter.has(k)) byLetter.put(k, new JSONArray()); byLetter.getJSONArray(k).put(s); }
            return ok(new JSONObject().put("version", table("music").size()).put("list", byLetter));
        });
        on(K + "/singer/(\\d+)/music$", r -> {
            List<JSONObject> l = new ArrayList<>(); for (JSONObject m : table("music")) if (singerId(m.optString("singer_name")) == r.gl(2)) l.add(m);
            JSONObject j = new JSONObject().put("list", musicList(l));
            for (JSONObject m : l) { String n = m.optString("music_name").toLowerCase(); String k = n.isEmpty() || n.charAt(0) < 'a' || n.charAt(0) > 'z' ? "Z0" : n.substring(0, 1);
                if (!j.has(k)) j.put(k, new JSONArray()); j.getJSONArray(k).put(music(m)); }
            return ok(j);
        });
        on(K + "/submitmusic$", r -> {
            JSONObject m = new JSONObject().put("id", next()).put("music_name", r.s("musicName")).put("music_url", r.s("musicUrl")).put("lrc_url", r.s("lrcUrl"))
                    .put("singer_name", r.s("singerName")).put("length", r.l("length", 0)).put("file_size", r.l("fileSize", 0)).put("owner", r.me())
                    .put("is_client_custom_accompany", 1);
            table("music").add(m);
            return ok(new JSONObject().put("id", m.getLong("id")).put("newid", m.getLong("id")).put("music_id", m.getLong("id")));
        });
        on(K + "/newsong$", r -> {
            JSONObject m = find("music", r.l("musicId", 0));
            JSONObject s = new JSONObject().put("id", next()).put("user_id", r.me()).put("music_id", r.l("musicId", 0)).put("song_url", r.s("songUrl"))
                    .put("description", r.s("description")).put("song_type", r.l("songType", 0)).put("song_start", r.l("songStart", 0)).put("song_end", r.l("songEnd", 0))
                    .put("file_size", r.l("fileSize", 0)).put("music_name", r.p.getOrDefault("musicName", m == null ? "" : m.optString("music_name")))
                    .put("singer_name", r.p.getOrDefault("singerName", m == null ? "" : m.optString("singer_name"))).put("lrc_url", m == null ? "" : m.optString("lrc_url"))
                    .put("accompany_url", m == null ? "" : m.optString("music_url")).put("create_time", now()).put("play_count", 0);
            s.put("song_id", s.getLong("id")).put("name", s.getString("music_name"));
            table("song").add(s);
            return ok(s);
        });
        on(K + "/music/(\\d+)/downloadcount$", r -> { JSONObject m = find("music", r.gl(2)); if (m != null) m.put("download_count", m.optInt("download_count") + 1); return ok(""); });
        on(K + "/song/(\\d+)/playcount$", r -> { JSONObject s = find("song", r.gl(2)); if (s != null) s.put("play_count", s.optInt("play_count") + 1); return ok(""); });
        on(K + "/music/(\\d+)/feedback$", r -> { table("kgefeedback").add(new JSONObject(r.p)); return ok(""); });
        on(K + "/(mysongs|userinfo)$", r -> {
            long who = r.l("targetUserId", r.l("userId", r.me()));
            List<JSONObject> l = new ArrayList<>(); for (JSONObject s : table("song")) if (s.optLong("user_id") == who) l.add(s);
            return ok(new JSONObject().put("list", new JSONArray(l)).put("count", l.size()).put("user", userJson(who, r.me())));
        });
        on(K + "/song/(\\d+)/delete", r -> { table("song").removeIf(s -> s.optLong("id") == r.gl(2) && s.optLong("user_id") == r.me()); return ok(""); });
    }

    // ---------------------------------------------------------------- name card, friends, smiley packs

    private void socialRoutes() {
        String U = "/user/(\\w+)";
        on(U + "/friend/(\\w+)/put$", r -> {
            long f = r.l("friend", r.gl(2));
            if (user(f) == null) return sr("Err", "E_UserNotFound");
            if (f == r.me()) return sr("Err", "E_CannotAddSelf");
            follow(r.me(), f, true); return sr(userJson(f, r.me()));
        });
        on(U + "/friend/(\\w+)/delete$", r -> { follow(r.me(), Long.parseLong(r.g(2)), false); return sr(""); });
        on(U + "/friend/(\\w+)/comments/put$", r -> { User u = user(r.me()); if (u == null) return sr("Err", "404"); u.fields.put("comments_" + r.g(2), r.s("comments")); return sr(""); });
        on(U + "/friend/(\\w+)/@status$", r -> { long f = Long.parseLong(r.g(2)); User u = user(f);
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return sr(new JSONObject().put("relation", relation(r.me(), f)).put("block", blocked(r.me(), f)).put("online", u != null && u.loggedIn)
                    .put("device", "Android").put("last_act_time", iso.format(new java.util.Date(u == null ? 0 : u.created)))); });
        on(U + "/friend/(block|unblock)$", r -> {
            User u = user(r.me()); if (u == null) return sr("Err", "404");
            long f = r.l("friendId", r.l("friend", r.l("target", 0)));
            if (r.g(2).equals("block")) { u.blocks.add(f); u.follows.remove(f); } else u.blocks.remove(f);
            return sr("");
        });
        on(U + "/friendsInfo/@mutual$", r -> {
            User me = user(r.me()), f = user(r.l("strangerId", r.l("friend", 0)));
            List<Long> both = new ArrayList<>(); if (me != null && f != null) for (long x : me.follows.keySet()) if (f.follows.containsKey(x)) both.add(x);
            long start = r.l("start", r.l("offset", 0)), count = r.l("count", r.l("limit", 20)); JSONArray a = users(page(both, start, count), r.me());
            return sr(new JSONObject().put("list", a).put("count", both.size()).put("friends", a).put("total", both.size()).put("end", start + count >= both.size()));
        });
        on(U + "/lbs/@pois$", r -> {
            double lon = Double.parseDouble(r.p.getOrDefault("longitude", "0")), lat = Double.parseDouble(r.p.getOrDefault("latitude", "0"));
            List<Bar> l = barsWhere(b -> !b.address.isEmpty());
            l.sort(Comparator.comparingDouble(b -> (b.lon - lon) * (b.lon - lon) + (b.lat - lat) * (b.lat - lat)));
            Set<String> a = new LinkedHashSet<>(); for (Bar b : l) a.add(b.address);
            return sr(new JSONArray(a));
        });
        on(U + "/glbmsg/subrel(/delete)?$", r -> { User u = user(r.me()); if (u == null) return sr("Err", "404");
            if (r.g(2) == null) u.fields.put("glb_" + r.s("glbid"), 1); else u.fields.remove("glb_" + r.s("glbid")); return sr(""); });
        on("/backyard/v3" + U + "/face/package/(\\w+)$", r -> {
            for (JSONObject f : table("face")) if (String.valueOf(f.optLong("id")).equals(r.g(2)) || (f.optJSONObject("info") != null && (r.g(2).equals(String.valueOf(f.getJSONObject("info").opt("id"))) || r.g(2).equals(String.valueOf(f.getJSONObject("info").opt("pid"))))))
                return ok(new JSONObject().put("info", f.optJSONObject("info") == null ? f : f.getJSONObject("info")).put("list", f.optJSONArray("list") == null ? new JSONArray() : f.getJSONArray("list")));
            return fail(404, "no such package");
        });
        on("/backyard/v3" + U + "/face/bglist$", r -> {
            List<JSONObject> l = new ArrayList<>(); long after = r.l("lastorder", 0);
            for (JSONObject b : table("background")) if ((!r.p.containsKey("type") || r.s("type").equals(b.optString("type", r.s("type")))) && b.optLong("order", b.optLong("id")) > after) l.add(b);
            return ok(new JSONObject().put("list", new JSONArray(page(l, 0, r.l("limit", 0)))));
        });
        on("/user/search/(schools|corporations)/report$", r -> { table(r.g(1)).add(new JSONObject(r.p)); return sr(""); });
        on("/user/search/(schools|corporations)$", r -> {
            List<String> l = new ArrayList<>();
            // type d asks for the departments of the university named by query, seeded as its "departments"
            if ("d".equals(r.s("type"))) { for (JSONObject s : table(r.g(1))) if (s.optString("name").equals(r.s("query")) && s.has("departments")) for (int i = 0; i < s.getJSONArray("departments").length(); i++) l.add(s.getJSONArray("departments").getString(i)); }
            else for (JSONObject s : table(r.g(1))) if (s.has("name") && matches(s.optString("name"), r.s("query") + r.s("key"))) l.add(s.optString("name"));
            return sr(new JSONObject().put("hits", l.size()).put("names", new JSONArray(page(l, r.l("offset", 0), 20))));
        });
    }
}
