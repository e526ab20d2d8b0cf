/*
 * A stand-in for the app's HTTP backend (www.appserver.example and the other names in ./hosts), which
 * can't be had. It answers the app's calls to /api/app/ajax.php (action member / taocan / news), the
 * news and about pages and placeholder images, from the state in seed.json, kept in memory for the run.
 * Used by the tests (BackendServer.start()) and by the README's start command (main).
 * A verification code is "texted" by keeping it for its number (sentCode reads it, as the phone would);
 * calls that carry passwords, codes or phone numbers are answered over https only. failNext lets a
 * test have the next call of one action/job fail.
 * http on 127.0.0.1:80; https on 127.0.0.1:443 with the key "server" from the keystore named by
 * javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword (no https without that property).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final String[] USER_FIELDS = {"userid", "passport", "truename", "mobile", "designer", "email", "qq",
            "designer_type", "empiric", "introduce_one", "introduce_my", "honor", "gender", "avatar", "weixin"};
    private static final String[] PROFILE_KEYS = {"passport", "truename", "gender", "qq", "weixin", "designer_type",
            "empiric", "introduce_one", "introduce_my", "honor", "avatar"};
    private static final List<String> SECURE_JOBS = List.of("member/login", "member/register", "member/mobilecode",
            "member/forgotpwd", "member/updatepwd", "member/updatemobile", "taocan/yuyue");
    private static final String NEWS_URL = "http://www.homedeco.example/api/app/ajax.php?action=news&job=show&itemid=";

    /** JVM-wide marker: the class may be loaded by several class loaders (e.g. Robolectric sandboxes). */
    private static final String STARTED = "server.BackendServer.started";
    private static final String FAIL = "server.BackendServer.fail.";
    private static JsonArray users, taocanCats, communities, items, newsCats, news;
    private static final JsonArray bookings = new JsonArray();
    private static final Map<String, List<JsonObject>> collects = new HashMap<>(); // userid -> collections
    private static final Map<String, String> codes = new HashMap<>(); // mobile -> last code sent
    private static int nextCid = 1;
    private static byte[] png;

    private BackendServer() {}

    /** Starts the servers once per JVM; later calls do nothing. Threads are daemons. */
    public static synchronized void start() {
        if (System.getProperties().putIfAbsent(STARTED, "true") != null) return;
        ServerSocket front = null;
        List<HttpServer> servers = new ArrayList<>();
        try {
            JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
            users = seed.getAsJsonArray("users");
            taocanCats = seed.getAsJsonArray("taocanCategories");
            communities = seed.getAsJsonArray("communities");
            items = seed.getAsJsonArray("items");
            newsCats = seed.getAsJsonArray("newsCategories");
            news = seed.getAsJsonArray("news");
            png = placeholderPng();
            SSLContext ssl = null;
            String ks = System.getProperty("javax.net.ssl.trustStore");
            if (ks != null && !ks.isEmpty()) {
                char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
                KeyStore store = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pw);
                ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                initTlsWithoutConscrypt(ssl);
            }
            // The JDK's server rejects request paths starting with "//" (the app asks for
            // "//api/app/ajax.php?..."), so port 80 is a small relay that mends the request line.
            front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
            if (ssl != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                servers.add(https);
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            servers.add(http);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer srv : servers) {
                srv.createContext("/", BackendServer::handle);
                srv.setExecutor(pool);
            }
            // the dispatcher threads inherit daemon-ness from the thread that starts them
            Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
            starter.setDaemon(true);
            starter.start();
            starter.join();
            ServerSocket relay = front;
            pool.execute(() -> relayLoop(relay, http.getAddress().getPort(), pool));
        } catch (Exception e) {
            System.getProperties().remove(STARTED);
            try {
                if (front != null) front.close();
                for (HttpServer srv : servers) srv.stop(0);
            } catch (Exception ignored) {
                // already failing
            }
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's own TLS classes
     * fail to initialise with it there (it has no binary-field curves), so they are set up once without it.
     */
    private static void initTlsWithoutConscrypt(SSLContext ssl) {
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) if (p.getClass().getName().startsWith("org.conscrypt")) Security.removeProvider(p.getName());
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++)
                if (providers[i].getClass().getName().startsWith("org.conscrypt")) Security.insertProviderAt(providers[i], i + 1);
        }
    }

    /** The verification code last sent to this number, or null. */
    public static synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** The next call of this action/job ("news/list") is answered with this HTTP status and no data. */
    public static void failNext(String actionJob, int status) {
        System.setProperty(FAIL + actionJob, String.valueOf(status));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:80"
                + (System.getProperty("javax.net.ssl.trustStore") != null ? " and :443" : ""));
        Thread.currentThread().join();
    }

    private static void relayLoop(ServerSocket front, int port, ExecutorService pool) {
        while (true) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client, port, pool));
            } catch (IOException e) {
                if (front.isClosed()) return;
            }
        }
    }

    /** One request per connection: rewrites a leading "//" of the path and asks the server to close afterwards. */
    private static void relay(Socket client, int port, ExecutorService pool) {
        try (client; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') line.write(ch);
            if (ch == -1) return;
            String first = line.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/{2,}", "$1/");
            OutputStream out = back.getOutputStream();
            out.write((first + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(out);
                    back.shutdownOutput();
                } catch (IOException ignored) {
                    // the other side closed
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // client or server went away
        }
    }

    private static String readSeed() throws Exception {
        Path p = Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json");
        if (!Files.isRegularFile(p)) {
            // walk up from the class's code source (e.g. target/test-classes) to the project root
            java.security.CodeSource cs = BackendServer.class.getProtectionDomain().getCodeSource();
            Path dir = cs == null ? null : Paths.get(cs.getLocation().toURI());
            for (; dir != null && !Files.isRegularFile(p); dir = dir.getParent()) p = dir.resolve("stubs/server/seed.json");
        }
        if (Files.isRegularFile(p)) return Files.readString(p, StandardCharsets.UTF_8);
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("stubs/server/seed.json not found (run from the project directory)");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xB0C4DE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded")))
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            if (path.equals("/api/app/ajax.php")) {
                if ("news".equals(p.get("action")) && "show".equals(p.get("job"))) {
                    String html;
                    synchronized (BackendServer.class) { html = newsPage(p.get("itemid")); }
                    if (html == null) send(ex, 404, "text/plain", "not found");
                    else send(ex, 200, "text/html; charset=utf-8", html);
                    return;
                }
                String job = p.getOrDefault("action", "") + "/" + p.getOrDefault("job", "");
                Object fail = System.getProperties().remove(FAIL + job);
                if (fail != null) {
                    send(ex, Integer.parseInt(fail.toString()), "application/json; charset=utf-8", "{\"rs\":\"fail\",\"reasonMsg\":\"服务器繁忙\"}");
                    return;
                }
                JsonObject r;
                if (!(ex instanceof HttpsExchange) && SECURE_JOBS.contains(job)) r = answer("fail", "请使用安全连接");
                else synchronized (BackendServer.class) { r = api(p); }
                if (r == null) send(ex, 404, "application/json; charset=utf-8", "{\"rs\":\"fail\",\"reasonMsg\":\"未知请求\"}");
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r));
            } else if (path.equals("/about/about2016.html")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
                        + "<body><h1>关于我们</h1><p>连接业主与设计师的家居设计平台。</p></body></html>");
            } else if (path.matches("(?i).*\\.(png|jpe?g)")) {
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) // e.g. set by the relay
            ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    // ---------------------------------------------------------------- dispatch

    private static JsonObject api(Map<String, String> p) {
        switch (p.getOrDefault("action", "") + "/" + p.getOrDefault("job", "")) {
            case "member/login": return login(p);
            case "member/register": return register(p);
            case "member/mobilecode": return mobileCode(p);
            case "member/forgotpwd": return forgotPwd(p);
            case "member/updatepwd": return updatePwd(p);
            case "member/updatemobile": return updateMobile(p);
            case "member/updateemail": return updateEmail(p);
            case "member/updateuser": return updateUser(p);
            case "member/userinfo": return userInfo(p);
            case "member/collect": return collect(p);
            case "member/collect_list": return collectList(p);
            case "member/delete_collect": return deleteCollect(p);
            case "taocan/category": return taocanCategory();
            case "taocan/list": return taocanList(p);
            case "taocan/plot": return plot(p);
            case "taocan/show": return taocanShow(p);
            case "taocan/yuyue": return yuyue(p);
            case "news/category": return newsCategory();
            case "news/list": return newsList(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- member

    private static JsonObject login(Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.add("request", GSON.toJsonTree(p));
        JsonObject u = find(users, "mobile", p.get("username"));
        if (u == null) return answer(r, "fail", "该手机号未注册");
        if (!s(u, "password").equalsIgnoreCase(p.getOrDefault("password", ""))) return answer(r, "fail", "密码错误");
        return withUser(answer(r, "success", "登录成功"), u);
    }

    private static JsonObject register(Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.add("request", GSON.toJsonTree(p));
        String mobile = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
        if (mobile.isEmpty() || pw.isEmpty()) return answer(r, "fail", "手机号和密码不能为空");
        if (find(users, "mobile", mobile) != null) return answer(r, "fail", "该手机号已注册");
        if (!codeMatches(mobile, p)) return answer(r, "fail", "验证码错误");
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) u.addProperty(f, "");
        int max = 1000;
        for (JsonElement e : users) max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "userid")));
        u.addProperty("userid", String.valueOf(max + 1));
        u.addProperty("mobile", mobile);
        u.addProperty("passport", mobile);
        u.addProperty("password", md5(pw));
        u.addProperty("designer", "1".equals(p.get("designer")) ? "1" : "0");
        u.addProperty("gender", "0");
        u.addProperty("designer_type", "0");
        users.add(u);
        return withUser(answer(r, "success", "注册成功"), u);
    }

    private static JsonObject withUser(JsonObject r, JsonObject u) {
        for (String f : USER_FIELDS) r.addProperty(f, s(u, f));
        r.addProperty("rtoken", Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()));
        return r;
    }

    private static JsonObject mobileCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        boolean known = find(users, "mobile", mobile) != null;
        if (mobile.isEmpty()) return answer("fail", "请输入手机号");
        if ("1".equals(p.get("type")) && !known) return answer("fail", "该手机号未注册");
        if (!"1".equals(p.get("type")) && known) return answer("fail", "该手机号已注册");
        codes.put(mobile, String.format("%06d", RND.nextInt(1_000_000)));
        return answer("success", "验证码已发送");
    }

    /** Whether the call carries the code last sent to this number; a matching code is used up. */
    private static boolean codeMatches(String mobile, Map<String, String> p) {
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(p.get("code"))) return false;
        codes.remove(mobile);
        return true;
    }

    private static JsonObject forgotPwd(Map<String, String> p) {
        JsonObject u = find(users, "mobile", p.get("mobile"));
        if (u == null) return answer("fail", "该手机号未注册");
        if (p.getOrDefault("password", "").isEmpty()) return answer("fail", "密码不能为空");
        if (!codeMatches(s(u, "mobile"), p)) return answer("fail", "验证码错误");
        u.addProperty("password", md5(p.get("password")));
        return answer("success", "密码已重置");
    }

    private static JsonObject updatePwd(Map<String, String> p) {
        JsonObject u = find(users, "userid", p.get("userid"));
        if (u == null) return answer("fail", "用户不存在");
        if (!s(u, "password").equalsIgnoreCase(md5(p.getOrDefault("oldpassword", "")))) return answer("fail", "原密码错误");
        if (p.getOrDefault("password", "").isEmpty()) return answer("fail", "新密码不能为空");
        u.addProperty("password", md5(p.get("password")));
        return answer("success", "密码修改成功");
    }

    private static JsonObject updateMobile(Map<String, String> p) {
        JsonObject u = find(users, "userid", p.get("userid"));
        String mobile = p.getOrDefault("mobile", "");
        if (u == null) return answer("fail", "用户不存在");
        if (mobile.isEmpty()) return answer("fail", "请输入手机号");
        JsonObject other = find(users, "mobile", mobile);
        if (other != null && other != u) return answer("fail", "该手机号已被使用");
        if (!codeMatches(mobile, p)) return answer("fail", "验证码错误");
        u.addProperty("mobile", mobile);
        return answer("success", "手机号修改成功");
    }

    private static JsonObject updateEmail(Map<String, String> p) {
        JsonObject u = find(users, "userid", p.get("userid"));
        if (u == null) return answer("fail", "用户不存在");
        u.addProperty("email", p.getOrDefault("email", ""));
        return answer("success", "邮箱修改成功");
    }

    private static JsonObject updateUser(Map<String, String> p) {
        JsonObject u = find(users, "userid", p.get("userid"));
        if (u == null) return answer("fail", "用户不存在");
        for (String k : PROFILE_KEYS) if (p.containsKey(k)) u.addProperty(k, p.get(k));
        return answer("success", "修改成功");
    }

    private static JsonObject userInfo(Map<String, String> p) {
        JsonObject u = find(users, "userid", p.get("userid"));
        if (u == null) return answer("fail", "用户不存在");
        JsonObject info = pick(u, "avatar", "truename", "gender", "qq", "weixin", "designer", "designer_type", "empiric",
                "introduce_one", "introduce_my", "honor");
        info.addProperty("username", s(u, "passport"));
        info.addProperty("collectuser", collected(p.get("loginid"), "designerid", s(u, "userid")) != null ? "1" : "0");
        JsonObject r = answer("success", "");
        r.add("userinfo", info);
        return r;
    }

    private static JsonObject collected(String userid, String key, String id) {
        for (JsonObject c : collects.getOrDefault(userid, List.of())) if (id.equals(s(c, key))) return c;
        return null;
    }

    private static JsonObject collect(Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        if (find(users, "userid", uid) == null) return answer("fail", "请先登录");
        JsonObject c = new JsonObject();
        if ("2".equals(p.get("type"))) {
            JsonObject d = find(users, "userid", p.get("designerid"));
            if (d == null || !"1".equals(s(d, "designer"))) return answer("fail", "设计师不存在");
            if (collected(uid, "designerid", s(d, "userid")) != null) return answer("fail", "已收藏");
            c.addProperty("designerid", s(d, "userid"));
        } else {
            JsonObject it = find(items, "itemid", p.get("itemid"));
            if (it == null) return answer("fail", "商品不存在");
            if (collected(uid, "itemid", s(it, "itemid")) != null) return answer("fail", "已收藏");
            c.addProperty("itemid", s(it, "itemid"));
            c.addProperty("cprice", s(it, "price"));
        }
        c.addProperty("cid", String.valueOf(nextCid++));
        c.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        collects.computeIfAbsent(uid, k -> new ArrayList<>()).add(c);
        JsonObject r = answer("success", "收藏成功");
        r.addProperty("cid", s(c, "cid"));
        return r;
    }

    private static JsonObject collectList(Map<String, String> p) {
        boolean designers = "2".equals(p.get("type"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : collects.getOrDefault(p.getOrDefault("userid", ""), List.of())) {
            JsonObject e;
            if (designers && c.has("designerid")) {
                JsonObject d = find(users, "userid", s(c, "designerid"));
                if (d == null) continue;
                e = pick(d, "truename", "avatar", "empiric", "designer", "designer_type", "introduce_one");
                e.addProperty("designerid", s(d, "userid"));
                e.addProperty("username", s(d, "passport"));
            } else if (!designers && c.has("itemid")) {
                JsonObject it = find(items, "itemid", s(c, "itemid"));
                if (it == null) continue;
                e = pick(it, "itemid", "title", "type", "thumb", "price");
                e.addProperty("cprice", s(c, "cprice"));
            } else continue;
            e.addProperty("cid", s(c, "cid"));
            e.addProperty("addtime", s(c, "addtime"));
            out.add(e);
        }
        out.sort(Comparator.comparing((JsonObject e) -> Long.parseLong(s(e, "addtime")))
                .thenComparing(e -> Integer.parseInt(s(e, "cid"))).reversed());
        return lists(page(out, p));
    }

    private static JsonObject deleteCollect(Map<String, String> p) {
        List<JsonObject> list = collects.getOrDefault(p.getOrDefault("userid", ""), new ArrayList<>());
        String kind = "2".equals(p.get("type")) ? "designerid" : "itemid";
        boolean removed = list.removeIf(c -> s(c, "cid").equals(p.get("cid")) && (!p.containsKey("type") || c.has(kind)));
        return removed ? answer("success", "已取消收藏") : answer("fail", "收藏不存在");
    }

    // ---------------------------------------------------------------- taocan

    private static JsonObject taocanCategory() {
        JsonObject lists = new JsonObject();
        for (JsonElement e : taocanCats) {
            JsonObject c = e.getAsJsonObject(), o = pick(c, "catid", "catname");
            JsonArray children = c.getAsJsonArray("children");
            if (children == null || children.isEmpty()) {
                o.add("catlist", new JsonArray());
            } else {
                JsonObject sub = new JsonObject();
                for (JsonElement ch : children) sub.add(s(ch.getAsJsonObject(), "catid"), pick(ch.getAsJsonObject(), "catid", "catname"));
                o.add("catlist", sub);
            }
            lists.add(s(c, "catid"), o);
        }
        return lists(lists);
    }

    /** The catid itself plus, for a first-level category, its children. */
    private static List<String> catAndChildren(String catid) {
        List<String> ids = new ArrayList<>(List.of(catid));
        JsonObject c = find(taocanCats, "catid", catid);
        if (c != null && c.has("children"))
            for (JsonElement ch : c.getAsJsonArray("children")) ids.add(s(ch.getAsJsonObject(), "catid"));
        return ids;
    }

    private static String taocanCatName(String catid) {
        for (JsonElement e : taocanCats) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "catid").equals(catid)) return s(c, "catname");
            JsonObject ch = find(c.getAsJsonArray("children"), "catid", catid);
            if (ch != null) return s(ch, "catname");
        }
        return "";
    }

    private static JsonObject taocanList(Map<String, String> p) {
        String tags = p.getOrDefault("tags", ""), catid = p.getOrDefault("catid", "0"), type = p.getOrDefault("type", "3");
        List<String> cats = catAndChildren(catid);
        Predicate<JsonObject> keep = it -> (tags.isEmpty() ? catid.isEmpty() || catid.equals("0") || cats.contains(s(it, "catid"))
                : tags.equals(s(it, "tags")) && "1".equals(s(it, "type")))
                && (type.isEmpty() || type.equals("3") || type.equals(s(it, "type")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : sortedItems()) {
            if (!keep.test(it)) continue;
            JsonObject o = pick(it, "itemid", "title", "type", "userid", "catid", "sname", "price", "marketprice", "thumb");
            JsonObject owner = owner(it);
            o.addProperty("username", s(owner, "passport"));
            o.addProperty("truename", s(owner, "truename"));
            o.addProperty("avatar", s(owner, "avatar"));
            o.addProperty("cname", taocanCatName(s(it, "catid")));
            o.addProperty("pro_num", proNum(it));
            out.add(o);
        }
        return lists(page(out, p));
    }

    private static List<JsonObject> sortedItems() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : items) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingInt(it -> Integer.parseInt(s(it, "itemid"))));
        return l;
    }

    private static JsonObject owner(JsonObject item) {
        JsonObject u = find(users, "userid", s(item, "userid"));
        return u != null ? u : new JsonObject();
    }

    private static List<JsonObject> suitItems(JsonObject suit) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : suit.getAsJsonArray("items")) {
            JsonObject it = find(items, "itemid", id.getAsString());
            if (it != null) l.add(it);
        }
        return l;
    }

    private static JsonArray suits(JsonObject item) {
        return item.has("suits") ? item.getAsJsonArray("suits") : new JsonArray();
    }

    private static String sum(List<JsonObject> its, String key) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject it : its) t = t.add(new BigDecimal(s(it, key).isEmpty() ? "0" : s(it, key)));
        return t.stripTrailingZeros().toPlainString();
    }

    /** A single item's own pro_num; a package's is summed over its suits' items. */
    private static String proNum(JsonObject it) {
        if (!"1".equals(s(it, "type"))) return s(it, "pro_num");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement su : suits(it)) all.addAll(suitItems(su.getAsJsonObject()));
        return sum(all, "pro_num");
    }

    private static JsonObject plot(Map<String, String> p) {
        String kw = p.getOrDefault("plot", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : communities)
            if (s(e.getAsJsonObject(), "title").contains(kw)) out.add(pick(e.getAsJsonObject(), "itemid", "title"));
        return lists(out);
    }

    private static JsonObject taocanShow(Map<String, String> p) {
        JsonObject it = find(items, "itemid", p.get("itemid"));
        if (it == null) return answer("fail", "商品不存在");
        JsonObject info = pick(it, "itemid", "userid", "type", "title", "thumb", "price", "marketprice", "introduce", "sname");
        info.addProperty("pro_num", proNum(it));
        String thumb = s(it, "thumb");
        int dot = thumb.lastIndexOf('.');
        for (int k = 1; k <= 4; k++)
            info.addProperty("thumb" + k, it.has("thumb" + k) ? s(it, "thumb" + k)
                    : dot < 0 ? thumb : thumb.substring(0, dot) + "_" + k + thumb.substring(dot));
        JsonObject owner = owner(it);
        for (String f : new String[]{"avatar", "truename", "empiric", "introduce_one"}) info.addProperty(f, s(owner, f));
        info.addProperty("collectitem", collected(p.get("userid"), "itemid", s(it, "itemid")) != null ? "1" : "0");
        JsonObject r = answer("success", "");
        r.add("iteminfo", info);
        if ("1".equals(s(it, "type"))) {
            JsonArray suitlist = new JsonArray();
            for (JsonElement se : suits(it)) {
                JsonObject su = se.getAsJsonObject();
                List<JsonObject> its = suitItems(su);
                JsonObject o = pick(su, "itemid"), list = new JsonObject();
                o.addProperty("pro_num", sum(its, "pro_num"));
                o.addProperty("price", sum(its, "price"));
                o.addProperty("marketprice", sum(its, "marketprice"));
                for (JsonObject single : its) {
                    JsonObject e = pick(single, "itemid", "thumb", "size", "title", "place", "pro_num", "price");
                    if (single.has("styles")) e.add("styles", single.get("styles").deepCopy());
                    list.add(s(single, "itemid"), e);
                }
                o.add("list", list);
                suitlist.add(o);
            }
            r.add("suitlist", suitlist);
        } else {
            JsonObject packs = new JsonObject();
            for (JsonObject pk : sortedItems()) {
                List<String> titles = new ArrayList<>();
                boolean holds = false;
                for (JsonElement su : suits(pk))
                    for (JsonObject single : suitItems(su.getAsJsonObject())) {
                        titles.add(s(single, "title"));
                        holds |= s(single, "itemid").equals(s(it, "itemid"));
                    }
                if (!holds) continue;
                JsonObject o = pick(pk, "itemid", "title", "price", "marketprice", "thumb", "tags", "sname");
                o.addProperty("pro_num", proNum(pk));
                o.addProperty("param", String.join("、", titles));
                o.addProperty("linkurl", "http://www.appserver.example/taocan/show.php?itemid=" + s(pk, "itemid"));
                o.addProperty("status", "3");
                packs.add(s(pk, "itemid"), o);
            }
            r.add("suitlist", packs.size() == 0 ? new JsonArray() : packs);
        }
        return r;
    }

    private static JsonObject yuyue(Map<String, String> p) {
        if (p.getOrDefault("name", "").isBlank() || p.getOrDefault("mobile", "").isBlank())
            return answer("fail", "请填写姓名和手机号");
        JsonObject b = new JsonObject();
        for (String k : new String[]{"name", "mobile", "appointment", "ip", "itemid", "idcard"})
            if (p.containsKey(k)) b.addProperty(k, p.get(k));
        b.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        bookings.add(b);
        return answer("success", "预约成功");
    }

    // ---------------------------------------------------------------- news

    private static JsonObject newsCategory() {
        JsonObject lists = new JsonObject();
        for (JsonElement e : newsCats) lists.add(s(e.getAsJsonObject(), "catid"), pick(e.getAsJsonObject(), "catid", "catname"));
        return lists(lists);
    }

    private static String author(JsonObject a) {
        JsonObject u = a.has("userid") ? find(users, "userid", s(a, "userid")) : null;
        return u != null ? s(u, "truename") : s(a, "author");
    }

    private static JsonObject newsList(Map<String, String> p) {
        String catid = p.getOrDefault("catid", "0"), userid = p.getOrDefault("userid", "");
        boolean all = !userid.isEmpty() && "4".equals(p.get("status"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : news) {
            JsonObject a = e.getAsJsonObject();
            if (!catid.isEmpty() && !catid.equals("0") && !catid.equals(s(a, "catid"))) continue;
            if (!userid.isEmpty() && !userid.equals(s(a, "userid"))) continue;
            if (!all && !"3".equals(s(a, "status"))) continue;
            JsonObject o = pick(a, "itemid", "catid", "title", "hits", "thumb");
            JsonObject cat = find(newsCats, "catid", s(a, "catid"));
            o.addProperty("catname", cat == null ? "" : s(cat, "catname"));
            o.addProperty("author", author(a));
            o.addProperty("linkurl", NEWS_URL + s(a, "itemid"));
            out.add(o);
        }
        out.sort(Comparator.comparingInt(o -> Integer.parseInt(s(o, "itemid"))));
        return lists(page(out, p));
    }

    private static String newsPage(String itemid) {
        JsonObject a = find(news, "itemid", itemid);
        if (a == null) return null;
        a.addProperty("hits", String.valueOf(Integer.parseInt(s(a, "hits").isEmpty() ? "0" : s(a, "hits")) + 1));
        String t = esc(s(a, "title"));
        return "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>"
                + "<p class=\"author\">" + esc(author(a)) + "</p><div id=\"jianjie\"><p>" + esc(s(a, "summary")) + "</p></div>"
                + "<img src=\"" + esc(s(a, "thumb")) + "\"></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int page = num(p.get("page"), 1), size = num(p.get("pagesize"), 10);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    private static int num(String v, int dflt) {
        try {
            int n = Integer.parseInt(v.trim());
            return n > 0 ? n : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JsonObject lists(JsonElement lists) {
        JsonObject r = answer("success", "");
        r.add("lists", lists);
        return r;
    }

    private static JsonObject answer(String rs, String msg) {
        return answer(new JsonObject(), rs, msg);
    }

    private static JsonObject answer(JsonObject r, String rs, String msg) {
        r.addProperty("rs", rs);
        r.addProperty("reasonMsg", msg);
        return r;
    }

    private static JsonObject find(JsonArray arr, String key, String val) {
        if (arr == null || val == null) return null;
        for (JsonElement e : arr) if (val.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
