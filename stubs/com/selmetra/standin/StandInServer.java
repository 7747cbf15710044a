/*
 * Stand-in for the store's backends, which cannot be had: the app catalogue API (store.sitehost.example and the
 * other *.example store hosts: allpageinfo, rank, lists, search, detail, update check, video search), the
 * user/coins service (uinfo, signin, auclist, vircode, rewards, WeChat QR login), the legacy xml/php store and its
 * binding/permission/balance checks, the legacy push service, the old live-TV channel list, the file manager's
 * WeChat report, and the images and APK files the data points at. One plain JDK HTTP server on 127.0.0.1:80; the
 * *.example names reach it through stubs/hosts (-Djdk.net.hosts.file). Answers are computed from
 * stubs/catalogue.json and the request. Nobody is logged in until a test calls login(); legacy binding, permission
 * and balance checks answer unbound / refused / unpaid.
 */
package com.selmetra.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class StandInServer implements HttpHandler {
    public static final String STORE = "http://store.sitehost.example/";
    public static final String LEGACY = "http://www.appstore.example/";
    public static final String USER = "http://www.store.example/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // State is kept in JDK objects under system properties, so it is one per JVM even when test sandboxes load
    // this class through several class loaders.
    private static final String STARTED = "standin.started", USERS = "standin.users", LOG = "standin.log";

    private final File dir;
    private final JsonObject data;

    private StandInServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(dir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Starts the server once per JVM (later calls return at once). */
    public static synchronized void start() {
        if (System.getProperties().containsKey(STARTED)) {
            return;
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        File dir = hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
            server.createContext("/", new StandInServer(dir));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(STARTED, "true");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:80", e);
        }
    }

    /** Test only: logs a user into the user/coins service; returns the Cookie value that marks the session. */
    public static String login(String name) {
        users().put(name, new long[]{(name.hashCode() & 0xffff) + 1, 100, 0, 0});
        return "standin_auth=" + name;
    }

    /** Test only: ends every session. */
    public static void logout() {
        users().clear();
    }

    /** Test only: the last request (path?query plus form body) whose text contains {@code part}, or null. */
    public static String lastRequest(String part) {
        String last = null;
        for (String line : log()) {
            if (line.contains(part)) {
                last = line;
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, long[]> users() {
        return (Map<String, long[]>) System.getProperties().computeIfAbsent(USERS, k -> new ConcurrentHashMap<String, long[]>());
    }

    @SuppressWarnings("unchecked")
    private static Queue<String> log() {
        return (Queue<String>) System.getProperties().computeIfAbsent(LOG, k -> new ConcurrentLinkedQueue<String>());
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        String etag;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> q = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                parse(new String(raw, StandardCharsets.UTF_8), q);
            }
            log().add(path + "?" + q);
            Reply r = route(ex, path, q);
            if (r == null) {
                r = text("not found");
                r.code = 404;
            }
            String match = ex.getRequestHeaders().getFirst("If-None-Match");
            if (r.etag != null) {
                ex.getResponseHeaders().set("ETag", r.etag);
                if (r.etag.equals(match)) {
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            }
            send(ex, r);
        } catch (RuntimeException e) {
            Reply r = text(String.valueOf(e));
            r.code = 500;
            send(ex, r);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && r.code == 200 && r.type.startsWith("application/vnd")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), r.body.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (r.body.length - 1) + "/" + r.body.length);
            r.code = 206;
        }
        int length = r.body.length - from;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(r.code, -1);
            return;
        }
        ex.sendResponseHeaders(r.code, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body, from, length);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Reply json(JsonElement e) {
        return new Reply("application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply xml(String body) {
        return new Reply("text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String body) {
        return new Reply("text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- routes

    private Reply route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String mod = q.getOrDefault("mod", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/api/interface") || path.equals("/api/v5/interface")) {
            return storeApi(mod, q);
        }
        if (path.equals("/api/video/search")) {
            String kw = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            List<JsonObject> hits = filter(list("videos"), v -> !kw.isEmpty() && s(v, "title").toLowerCase(Locale.ROOT).contains(kw));
            return json(videoList(null, hits));
        }
        if (path.equals("/api/video/interface")) {
            if (mod.equals("subjects")) {
                JsonArray items = new JsonArray();
                for (JsonObject t : list("videoTopics")) {
                    String img = image("topic/" + s(t, "slug"));
                    items.add(o("url", STORE + "api/video/interface?mod=heji&slug=" + s(t, "slug"), "name", s(t, "name"),
                            "bg", img, "img", img, "img2", img, "img3", img));
                }
                return json(o("items", items));
            }
            if (mod.equals("videolist")) {
                String type = q.getOrDefault("type", "");
                return json(videoList(null, filter(list("videos"), v -> s(v, "type").equals(type))));
            }
            if (mod.equals("heji")) {
                String slug = q.getOrDefault("slug", "");
                for (JsonObject t : list("videoTopics")) {
                    if (s(t, "slug").equals(slug)) {
                        return json(videoList(s(t, "name"), byIds("videos", t.getAsJsonArray("videos"))));
                    }
                }
                List<JsonObject> hot = list("videos");
                hot.sort(desc("hot"));
                return json(videoList("video_search", hot));
            }
            return null;
        }
        if (path.equals("/api/my_app_recommend/interface")) {
            return json(promoList("myAppRecommend"));
        }
        if (path.equals("/api/direct_broadcast_replace/interface")) {
            JsonObject live = app(1);
            JsonArray info = new JsonArray();
            info.add(o("url", detailUrl(live), "pkg", s(live, "package")));
            return json(o("status", 200, "data", o("app_info", info)));
        }
        if (path.equals("/api/store/update") || name.equals("androidxml.php")) {
            JsonObject self = data.getAsJsonObject("self");
            String code = s(self, "versionCode"), apk = STORE + "apk/" + s(self, "package") + ".apk";
            return xml("<root><data><versioncode>" + code + "</versioncode><mxversioncode>" + code + "</mxversioncode><versionname>"
                    + s(self, "versionName") + "</versionname><name>" + esc(s(self, "name")) + "</name><url>" + apk + "</url><detail>"
                    + esc(s(self, "detail")) + "</detail><details>" + esc(s(self, "detail")) + "</details></data></root>");
        }
        if (path.startsWith("/api/client/") || path.equals("/plugin.php")) {
            return userApi(ex, name, q);
        }
        if (path.startsWith("/apk/")) {
            File apk = new File(new File(dir, "apk"), name);
            return apk.isFile() ? new Reply("application/vnd.android.package-archive", Files.readAllBytes(apk.toPath())) : null;
        }
        if (path.startsWith("/img/prize_")) { // the wheel draws its highlight under the prizes, so it shows around the disc
            return new Reply("image/png", png(Integer.parseInt(name.replaceAll("\\D", "")) / (float) list("prizes").size(), 10, 0.8f));
        }
        if (path.startsWith("/img/") || name.endsWith(".png") || name.endsWith(".jpg")) {
            return new Reply("image/png", png(path));
        }
        if (path.startsWith("/weiphp/") && name.equals("save.html")) { // taken when the device's id and address are there
            return json(o("ret", !q.getOrDefault("id", "").isEmpty() && !q.getOrDefault("ip", "").isEmpty()));
        }
        if (name.equals("liveInterface.php")) {
            return json(o("zblist", liveChannels()));
        }
        if (name.equals("liveInterfaceRec.php")) {
            return json(o("list", liveRec()));
        }
        if (name.equals("epg.php")) {
            return json(o("days", liveSchedule(q.getOrDefault("id", ""))));
        }
        if (path.startsWith("/member/tuitui_client.php")) {
            return text(""); // no account bound to this device
        }
        if (name.equals("ipport.php")) {
            return json(o("status", 200)); // the push server's address report: taken, nothing else follows
        }
        if (path.startsWith("/api/check/")) {
            return text("0"); // permission refused, balance 0, charge not made
        }
        return legacy(name, q);
    }

    // ---------------------------------------------------------------- current store API (JSON)

    private Reply storeApi(String mod, Map<String, String> q) {
        switch (mod) {
            case "allpageinfo": {
                JsonObject page = o("status", 200, "main_menu", mainMenu(), "updated_info", o("packages", updates(q.get("packages"))));
                Reply r = json(page);
                r.etag = "\"" + md5(r.body) + "\"";
                return r;
            }
            case "rank": {
                JsonObject r = o("status", 200);
                String[] names = {"影视排行", "游戏排行", "应用排行"};
                for (int i = 1; i <= 3; i++) {
                    final int slot = i;
                    List<JsonObject> apps = filter(list("apps"), a -> {
                        String tab = tab(a);
                        return slot == 1 ? tab.equals("1") : slot == 2 ? tab.equals("games") : !tab.equals("1") && !tab.equals("games");
                    });
                    apps.sort(desc("downloads"));
                    r.addProperty("rank" + i + "_name", names[i - 1]);
                    r.addProperty("rank" + i + "_img", image("rank/" + i));
                    r.add("rank" + i, items(apps));
                }
                return json(r);
            }
            case "mycate": {
                String cate = q.getOrDefault("cate_name", q.getOrDefault("slug", "all"));
                if (cate.equals("all")) {
                    JsonObject r = o("status", 200);
                    r.add("全部", page(list("apps"), "new", q));
                    for (Map.Entry<String, JsonElement> tab : data.getAsJsonObject("tabs").entrySet()) {
                        r.add(tab.getValue().getAsString(), page(filter(list("apps"), a -> tab(a).equals(tab.getKey())), "new", q));
                    }
                    for (JsonObject c : list("categories")) {
                        if (!r.has(s(c, "name"))) { // a tab's key stays the whole tab's (the tab and the category 工具)
                            r.add(s(c, "name"), page(filter(list("apps"), a -> s(a, "cate").equals(s(c, "slug"))), "new", q));
                        }
                    }
                    return json(r);
                }
                // One category (AllActivity): without a limit, pages of 6 that hold every app up to that page, as
                // AllActivity puts each answer in place of the list; "全部" is the whole catalogue, as in the answer above.
                List<JsonObject> apps = filter(list("apps"), a -> cate.equals("全部") || cate.equals(s(a, "cate")) || cate.equals(cateName(a)));
                return json(page(apps, q.get("sort_type"), q, 6, !q.containsKey("limit")));
            }
            case "gamestyle": {
                String style = q.getOrDefault("category", "");
                return json(page(filter(list("apps"), a -> style.equals(s(a, "style"))), q.get("sort_type"), q));
            }
            case "heji":
                return json(heji(q.getOrDefault("slug", ""), q.getOrDefault("keyword", "")));
            case "itemdetail": {
                String slug = q.getOrDefault("slug", "");
                if (slug.startsWith("game_")) {
                    List<JsonObject> games = filter(list("apps"), a -> tab(a).equals("games"));
                    JsonArray ranks = new JsonArray();
                    String[][] kinds = slug.equals("game_new_list") ? new String[][]{{"date", "新品"}}
                            : new String[][]{{"downloads", "热门"}, {"score", "好评"}, {"date", "新品"}};
                    for (int i = 0; i < kinds.length; i++) {
                        List<JsonObject> sorted = new ArrayList<>(games);
                        sorted.sort(desc(kinds[i][0]));
                        ranks.add(o("icon", image("gamerank/" + i), "ids", "", "index", i + 1, "name", o("zh", kinds[i][1]),
                                "apps", items(sorted)));
                    }
                    return json(ranks);
                }
                JsonObject a = app(Integer.parseInt(q.getOrDefault("id", "0")));
                return a == null ? null : json(detail(a));
            }
            case "movieranking": {
                JsonArray ranks = new JsonArray();
                for (String type : new String[]{"电视剧", "电影", "综艺"}) { // MovieRankActivity's columns
                    List<JsonObject> videos = filter(list("videos"), v -> s(v, "type").equals(type));
                    videos.sort(desc("hot"));
                    JsonObject one = videoList(type + "排行", videos);
                    one.addProperty("current_page", 1);
                    ranks.add(one);
                }
                return json(o("status", 200, "movieRanking", ranks));
            }
            case "checkupdated":
                return json(o("status", 200, "packages", updates(q.get("packages"))));
            case "promotion":
                return json(promoList("promotion"));
            default: // box (installed-apps report), callback (download counted), info posts
                return json(o("status", 200));
        }
    }

    private JsonArray mainMenu() {
        JsonArray menu = new JsonArray();
        JsonObject home = data.getAsJsonObject("home");
        JsonArray rows = new JsonArray();
        for (JsonElement row : home.getAsJsonArray("rows")) {
            JsonArray tiles = new JsonArray();
            for (JsonObject a : byIds("apps", row.getAsJsonArray())) {
                tiles.add(tile(a));
            }
            rows.add(tiles);
        }
        JsonArray featured = new JsonArray();
        featured.add(tile(app(home.get("featured").getAsInt())));
        JsonArray collect = new JsonArray();
        for (JsonObject t : list("topics")) {
            collect.add(o("cate", 3, "url", STORE + "api/v5/interface?mod=heji&slug=" + s(t, "slug"), "img", image("topic/" + s(t, "slug")),
                    "sub_tag", "", "bg", image("topicbg/" + s(t, "slug")), "name", o("zh", s(t, "name"))));
        }
        menu.add(o("slug", "tuijian", "text", o("zh", "推荐"), "data", o("b", rows, "d", featured, "c", collect)));
        for (Map.Entry<String, JsonElement> tab : data.getAsJsonObject("tabs").entrySet()) {
            JsonArray big = new JsonArray();
            JsonArray tabCollect = new JsonArray();
            for (JsonObject a : filter(list("apps"), a -> tab(a).equals(tab.getKey()))) {
                (big.size() < 3 ? big : tabCollect).add(tile(a));
            }
            JsonArray tabRows = new JsonArray();
            tabRows.add(big);
            menu.add(o("slug", tab.getKey(), "text", o("zh", tab.getValue().getAsString()), "data", o("b", tabRows, "c", tabCollect)));
        }
        menu.add(o("slug", "kuaibo", "text", o("zh", "聚合"), "data", aggregation()));
        menu.add(o("slug", "myapps", "text", o("zh", "我的应用"), "data", o()));
        return menu;
    }

    private JsonObject aggregation() {
        JsonArray main = new JsonArray();
        for (JsonObject t : list("videoTopics")) {
            String img = image("topic/" + s(t, "slug"));
            main.add(o("url", STORE + "api/video/interface?mod=heji&slug=" + s(t, "slug"), "img", img, "img2", img, "img3", img,
                    "name", s(t, "name"), "bg", image("topicbg/" + s(t, "slug"))));
        }
        List<JsonObject> videos = list("videos");
        videos.sort(desc("hot"));
        JsonArray categories = new JsonArray();
        categories.add(o("name", "专题", "url", STORE + "api/video/interface?mod=subjects"));
        JsonArray vodTypes = new JsonArray();
        for (String type : new String[]{"电影", "综艺", "电视剧"}) { // the indices MovieRankActivity's footers open
            vodTypes.add(o("name", type, "url", STORE + "api/video/interface?mod=videolist&type=" + type));
        }
        return o("main", main, "videos", videoList(null, videos), "categories", categories, "vodTypes", vodTypes);
    }

    /** One app list page in the format of ResponseParser.parsePageInfo / parsePageInfoMap. */
    private JsonObject page(List<JsonObject> apps, String sort, Map<String, String> q) {
        return page(apps, sort, q, 20, false);
    }

    private JsonObject page(List<JsonObject> apps, String sort, Map<String, String> q, int size, boolean upToPage) {
        apps.sort(desc("score".equals(sort) ? "score" : "new".equals(sort) ? "date" : "downloads"));
        int pageNo = Math.max(1, intOf(q.get("page"), 1)), limit = Math.max(1, intOf(q.get("limit"), size));
        String next = "";
        if (pageNo * limit < apps.size()) {
            Map<String, String> nq = new LinkedHashMap<>(q);
            nq.put("page", String.valueOf(pageNo + 1));
            StringBuilder sb = new StringBuilder(STORE + "api/v5/interface?");
            for (Map.Entry<String, String> e : nq.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            next = sb.substring(0, sb.length() - 1);
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : apps.subList(upToPage ? 0 : Math.min((pageNo - 1) * limit, apps.size()), Math.min(pageNo * limit, apps.size()))) {
            out.add(o("appinfourl", detailUrl(a), "appicon", icon(a), "appname", s(a, "name"), "appscore", a.get("score"),
                    "package", s(a, "package"), "down_num", s(a, "downloads"), "appsize", s(a, "size"), "appupdatetime", seconds(a)));
        }
        return o("apps_total", apps.size(), "url", next, "apps", out);
    }

    /** heji: a topic (items), the must-install list (hejiapps) or the app search (hejiapps + apps by keyword). */
    private JsonObject heji(String slug, String keyword) {
        List<JsonObject> apps;
        String title = slug;
        if (slug.equals("zhuangji")) {
            apps = byIds("apps", data.getAsJsonArray("mustInstall"));
            title = "装机必备";
        } else if (slug.equals("search")) {
            apps = list("apps");
            apps.sort(desc("downloads"));
        } else {
            apps = filter(list("apps"), a -> s(a, "cate").equals(slug));
            for (JsonObject t : list("topics")) {
                if (s(t, "slug").equals(slug)) {
                    apps = byIds("apps", t.getAsJsonArray("apps"));
                    title = s(t, "name");
                }
            }
        }
        JsonArray heji = new JsonArray();
        for (JsonObject a : apps) {
            // the must-install list hands each appurl straight to the downloader: the APK's address there
            heji.add(o("appurl", slug.equals("zhuangji") ? apkUrl(a) : detailUrl(a), "appicon", icon(a), "appname", s(a, "name"),
                    "appscore", a.get("score"), "package", s(a, "package"), "appid", a.get("id"), "apk_md5", ""));
        }
        JsonObject r = o("status", 200, "name", title, "hejiname", title, "bg1", image("heji/" + slug + "1"),
                "bg2", image("heji/" + slug + "2"), "hejiapps", heji, "items", items(apps));
        if (slug.equals("search")) {
            String kw = keyword.toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject a : filter(apps, a -> !kw.isEmpty() && (s(a, "name").toLowerCase(Locale.ROOT).contains(kw)
                    || s(a, "package").contains(kw)))) {
                found.add(o("appinfourl", detailUrl(a), "appicon", icon(a), "appname", s(a, "name"), "appscore", a.get("score"),
                        "package", s(a, "package")));
            }
            r.addProperty("app_total", found.size());
            r.add("apps", found);
        }
        return r;
    }

    private JsonObject detail(JsonObject a) {
        JsonArray related = new JsonArray();
        for (JsonObject r : filter(list("apps"), x -> tab(x).equals(tab(a)) && x.get("id").getAsInt() != a.get("id").getAsInt())) {
            related.add(o("id", r.get("id"), "score", r.get("score"), "name", s(r, "name"), "package", s(r, "package"),
                    "url", detailUrl(r), "size", size(r), "down_num", s(r, "downloads"), "icon", icon(r)));
        }
        String shots = image("shot/" + s(a, "id") + "a") + "," + image("shot/" + s(a, "id") + "b");
        JsonArray attest = new JsonArray();
        attest.add("1");
        return o("status", 200, "id", a.get("id"), "name", s(a, "name"), "package", s(a, "package"), "icon", icon(a),
                "apk_url", apkUrl(a), "apk_md5", "", "style", s(a, "style").isEmpty() ? "0" : s(a, "style"), "size", size(a),
                "versionname", s(a, "versionName"),
                "versioncode", s(a, "versionCode"), "update_date", s(a, "date"), "support", "遥控器", "is_dead", 0,
                "update_log", "Version " + s(a, "versionName"), "video_img", "", "video_bf", "", "score", a.get("score"),
                "owner", s(a, "owner"), "desc", s(a, "desc"), "background", image("bg/" + s(a, "id")), "instruction", "",
                "down_num", s(a, "downloads"), "qrcode_img", image("qr/" + s(a, "id")), "captures", shots,
                "related_apps", related, "attest", attest);
    }

    /** Catalogue apps newer than the posted {"packages":[{"name":pkg,"code":versionCode}]}. */
    private JsonArray updates(String posted) {
        JsonArray out = new JsonArray();
        if (posted == null || posted.isEmpty()) {
            return out;
        }
        JsonArray installed;
        try {
            installed = JsonParser.parseString(posted).getAsJsonObject().getAsJsonArray("packages");
        } catch (RuntimeException e) {
            return out;
        }
        for (JsonElement e : installed) {
            JsonObject p = e.getAsJsonObject();
            for (JsonObject a : list("apps")) {
                if (s(a, "package").equals(s(p, "name")) && a.get("versionCode").getAsInt() > intOf(s(p, "code"), 0)) {
                    out.add(o("app_name", s(a, "name"), "app_icon", icon(a), "package_name", s(a, "package"), "apk_url", apkUrl(a),
                            "version_name", s(a, "versionName"), "app_size", size(a)));
                }
            }
        }
        return out;
    }

    private JsonArray items(List<JsonObject> apps) {
        JsonArray out = new JsonArray();
        for (JsonObject a : apps) {
            out.add(o("id", a.get("id"), "name", s(a, "name"), "package", s(a, "package"), "icon", icon(a), "score", a.get("score"),
                    "url", detailUrl(a), "dl_url", apkUrl(a), "size", size(a), "down_num", s(a, "downloads")));
        }
        return out;
    }

    private JsonObject promoList(String key) {
        JsonArray out = new JsonArray();
        for (JsonObject a : byIds("apps", data.getAsJsonArray(key))) {
            out.add(o("id", a.get("id"), "name", s(a, "name"), "package", s(a, "package"), "apk_detail", detailUrl(a),
                    "selmetra_num", s(a, "downloads"), "icon", icon(a)));
        }
        return o("status", 200, "items", out);
    }

    private JsonObject tile(JsonObject a) {
        return o("cate", 5, "url", detailUrl(a), "img", image("tile/" + s(a, "id")), "sub_tag", "", "package", s(a, "package"),
                "bg", image("bg/" + s(a, "id")), "app_icon", icon(a), "app_name", s(a, "name"));
    }

    /** Video list shared by search, hot list, topic, category page and movie rank (their parsers read subsets). */
    private JsonObject videoList(String name, List<JsonObject> videos) {
        JsonArray source = new JsonArray();
        for (JsonObject src : list("sources")) {
            JsonObject a = app(src.get("app").getAsInt());
            source.add(o("slug", s(src, "slug"), "package", s(a, "package"), "appname", s(a, "name"), "appinfourl", detailUrl(a),
                    "icon", icon(a)));
        }
        JsonArray items = new JsonArray();
        for (JsonObject v : videos) {
            JsonArray links = new JsonArray();
            for (JsonElement slug : v.getAsJsonArray("sources")) {
                links.add(o("source_slug", slug.getAsString(), "link_data", slug.getAsString() + "://play/" + s(v, "id")));
            }
            JsonObject first = links.get(0).getAsJsonObject();
            items.add(o("title", s(v, "title"), "icon", image("video/" + s(v, "id")), "img", image("video/" + s(v, "id")),
                    "data", links, "source_slug", s(first, "source_slug"), "link_data", s(first, "link_data")));
        }
        return o("status", 200, "error_code", 0, "name", name == null ? "" : name, "total", videos.size(),
                "item_num", videos.size(), "video_total", videos.size(), "next_page", "", "source", source, "items", items);
    }

    private JsonObject liveChannels() {
        StringBuilder classes = new StringBuilder();
        for (JsonObject c : list("channelClasses")) {
            classes.append(classes.length() > 0 ? "," : "").append(s(c, "id")).append('-').append(s(c, "name"));
        }
        JsonArray content = new JsonArray();
        for (JsonObject c : list("channels")) {
            JsonArray urls = new JsonArray();
            urls.add(o("name", "标清", "url", "http://live.example/stream/" + s(c, "id") + ".m3u8"));
            content.add(o("channel", o("id", s(c, "id"), "classnum", s(c, "id"), "epg", "", "icon", "img/channel_" + s(c, "id") + ".png", // relative to header.server, as the player joins them
                    "name", s(c, "name"), "class", s(c, "class"), "uname", ""), "urls", urls));
        }
        return o("header", o("server", "http://live.example/", "classes", classes.toString(), "probability", "1/100"),
                "content", content);
    }

    /** A live channel's schedule: today's programmes from the catalogue. */
    private JsonArray liveSchedule(String id) {
        JsonArray days = new JsonArray();
        for (JsonObject c : list("channels")) {
            if (s(c, "id").equals(id)) {
                days.add(c.getAsJsonArray("schedule"));
            }
        }
        return days;
    }

    private JsonArray liveRec() {
        JsonArray list = new JsonArray();
        for (JsonObject t : list("videoTopics")) {
            JsonArray content = new JsonArray();
            for (JsonObject v : byIds("videos", t.getAsJsonArray("videos"))) {
                content.add(o("id", s(v, "id"), "src", "http://live.example/vod/" + s(v, "id") + ".m3u8", "duration", "3600",
                        "playing_time", "0", "title", s(v, "title"), "dowload_url", "", "step_from", "", "qrimg", image("qr/v" + s(v, "id"))));
            }
            list.add(o("header", o("id", s(t, "slug"), "total_playing_time", "7200", "code", s(t, "slug"), "icon", image("topic/" + s(t, "slug")),
                    "name", s(t, "name"), "icon_watermark", "", "epg", "", "uname", ""), "content", content));
        }
        return list;
    }

    // ---------------------------------------------------------------- user / coins service

    private Reply userApi(HttpExchange ex, String name, Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        if (id.equals("wechatlogin:clientlogin")) {
            return new Reply("text/html; charset=utf-8", ("<html><body><p>Scan to log in</p><img src=\"" + USER
                    + "img/qrlogin.png\"/></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String user = null;
        if (cookie != null && cookie.contains("standin_auth=")) {
            user = cookie.substring(cookie.indexOf("standin_auth=") + 13).split(";")[0].trim();
        }
        long[] u = user == null ? null : users().get(user);
        String ac = q.getOrDefault("ac", "");
        if (name.equals("uinfo.php") || id.equals("wechatlogin:clientlogincallback")) {
            return u == null ? json(o("uid", 0)) : json(o("uid", u[0], "username", user, "extcredits4", String.valueOf(u[1]),
                    "himg", USER + "img/avatar.png", "num", u[1] / 10));
        }
        if (name.equals("auclist.php") || ac.equals("getauction")) {
            if (ac.equals("getauction") && u == null) {
                return json(new JsonArray());
            }
            JsonArray prizes = new JsonArray();
            for (JsonObject p : list("prizes")) {
                prizes.add(o("tid", s(p, "tid"), "name", s(p, "name"), "img", image("prize/" + s(p, "tid")), "ext_price", s(p, "price"),
                        "real_price", s(p, "price"), "number", "10", "applyed", 0, "virtual", s(p, "virtual"), "virtualcode", "", "code", ""));
            }
            return json(prizes);
        }
        if (name.equals("vircode.php")) {
            return new Reply("image/png", png("vircode/" + q.get("code")));
        }
        if (name.equals("signin.php")) {
            if (u == null) {
                return json(o("flag", 0, "message", "nologin"));
            }
            if (ac.equals("signstate")) {
                return json(u[2] == 1 ? o("flag", 0, "message", "已签到") : o("flag", 1, "message", "未签到"));
            }
            if (ac.equals("signin")) {
                if (u[2] == 1) {
                    return json(o("flag", 0, "message", "已签到"));
                }
                u[2] = 1;
                u[1] += 10;
                return json(o("flag", 1, "message", "ok", "data", GSON.toJson(o("extcredits4", String.valueOf(u[1])))));
            }
            if (ac.equals("auction")) {
                for (JsonObject p : list("prizes")) {
                    if (s(p, "tid").equals(q.get("tid"))) {
                        long price = p.get("price").getAsLong();
                        if (u[1] < price) {
                            return json(o("flag", 0, "message", "果子币不足"));
                        }
                        u[1] -= price;
                        boolean virtual = s(p, "virtual").equals("1");
                        return json(o("flag", 1, "message", "ok", "virtualcode", virtual ? "VC" + s(p, "tid") + u[0] : "",
                                "code", virtual ? "C" + s(p, "tid") : ""));
                    }
                }
                return json(o("flag", 0, "message", "no such prize"));
            }
        }
        if (name.equals("rewards.php")) {
            List<JsonObject> prizes = new ArrayList<>(); // the wheel's twelve slots, each a prize
            for (JsonElement tid : data.getAsJsonArray("wheel")) {
                prizes.addAll(filter(list("prizes"), p -> s(p, "tid").equals(tid.getAsString())));
            }
            if (ac.equals("rewardlist")) {
                JsonArray units = new JsonArray();
                for (int i = 0; i < prizes.size(); i++) {
                    units.add(o("img", image("prize/" + s(prizes.get(i), "tid")), "unit", i + 1));
                }
                return json(units);
            }
            if (ac.equals("urewards")) {
                JsonArray won = new JsonArray();
                for (int i = 0; u != null && i < u[3]; i++) {
                    won.add(o("praisename", s(prizes.get(i % prizes.size()), "name"), "rewardcode", "R" + u[0] + "-" + (i + 1)));
                }
                return json(won);
            }
            if (ac.equals("go")) {
                if (u == null || u[1] < 10) {
                    return json(o("unit", -1, "extcredits4", u == null ? "0" : String.valueOf(u[1]), "num", "0", "rewardcode", "",
                            "praisename", "", "img", ""));
                }
                u[1] -= 10;
                JsonObject p = prizes.get((int) (u[3] % prizes.size()));
                u[3]++;
                return json(o("unit", (u[3] - 1) % prizes.size() + 1, "extcredits4", String.valueOf(u[1]), "num", String.valueOf(u[1] / 10),
                        "rewardcode", "R" + u[0] + "-" + u[3], "praisename", s(p, "name"), "img", image("prize/" + s(p, "tid"))));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- legacy store (XML)

    private Reply legacy(String name, Map<String, String> q) {
        switch (name) {
            case "xml.php": {
                String type = q.get("type");
                if (type == null) {
                    StringBuilder sb = new StringBuilder("<data version=\"1\">");
                    for (JsonObject c : list("categories")) {
                        sb.append("<foobar type=\"").append(s(c, "id")).append("\"><name>").append(esc(s(c, "name"))).append("</name><url>")
                                .append(esc(LEGACY + "xml.php?type=" + s(c, "id"))).append("</url><icon><term>").append(image("cate/" + s(c, "id")))
                                .append("</term></icon><bg>").append(image("catebg/" + s(c, "id"))).append("</bg></foobar>");
                    }
                    return xml(sb.append("</data>").toString());
                }
                return xml(legacyList(filter(list("apps"), a -> type.equals(cateId(a))), q));
            }
            case "dser.php": {
                String kw = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                return xml(legacyList(filter(list("apps"), a -> !kw.isEmpty() && s(a, "name").toLowerCase(Locale.ROOT).contains(kw)), q));
            }
            case "hotser.php": {
                List<JsonObject> apps = list("apps");
                apps.sort(desc("downloads"));
                return xml(legacyList(apps, q));
            }
            case "special.php": {
                List<JsonObject> topics = list("topics");
                int i = Math.max(0, Math.min(intOf(q.get("id"), 1) - 1, topics.size() - 1));
                return xml(legacyList(byIds("apps", topics.get(i).getAsJsonArray("apps")), q));
            }
            case "dsato.php":
            case "requestpackagename.php": {
                String key = q.getOrDefault("tid", q.getOrDefault("id", ""));
                String pkg = q.getOrDefault("packagename", "");
                List<JsonObject> hit = filter(list("apps"), a -> s(a, "id").equals(key) || s(a, "package").equals(pkg));
                if (hit.isEmpty()) {
                    return xml("<data></data>");
                }
                JsonObject a = hit.get(0);
                return xml("<data><key><imgpath><foobar>" + image("shot/" + s(a, "id") + "a") + "</foobar><foobar>"
                        + image("shot/" + s(a, "id") + "b") + "</foobar></imgpath>" + legacyFields(a, apkUrl(a)) + "</key></data>");
            }
            case "tuisong.php": {
                String ukey = q.getOrDefault("ukey", "");
                StringBuilder rows = new StringBuilder();
                int n = 0;
                for (JsonObject p : list("pushes")) {
                    if (!ukey.isEmpty() && s(p, "ukey").equals(ukey)) {
                        JsonObject a = app(p.get("app").getAsInt());
                        n++;
                        rows.append("<foobar><pushID>").append(s(p, "pushId")).append("</pushID><apkID>").append(s(a, "id"))
                                .append("</apkID><apkname>").append(esc(s(a, "name"))).append("</apkname><pushstatus>0</pushstatus><ming>")
                                .append(icon(a)).append("</ming><versioncode>").append(s(a, "versionCode")).append("</versioncode><size>")
                                .append(size(a)).append("</size><updatetime>").append(seconds(a)).append("</updatetime><apkfilename>")
                                .append(s(a, "package")).append(".apk</apkfilename><url>").append(apkUrl(a)).append("</url><bb>")
                                .append(s(a, "versionName")).append("</bb><packageName>").append(s(a, "package")).append("</packageName></foobar>");
                    }
                }
                return xml("<data><INFO><COUNT>" + n + "</COUNT><PAGECOUNT>" + n + "</PAGECOUNT><PAGE>1</PAGE><PAGESIZE>1</PAGESIZE></INFO>"
                        + rows + "</data>");
            }
            case "tuisongstatus.php":
                return xml("<data><error>1</error><status>" + intOf(q.get("state"), 0) + "</status></data>");
            case "downapp.php": // AppInstall's download count
                return xml("<data><error>0</error><status>1</status></data>");
            default:
                return null;
        }
    }

    private String legacyList(List<JsonObject> apps, Map<String, String> q) {
        String[] page = q.getOrDefault("page", "1-20").split("-");
        int no = Math.max(1, intOf(page[0], 1)), per = Math.max(1, page.length > 1 ? intOf(page[1], 20) : 20);
        List<JsonObject> shown = apps.subList(Math.min((no - 1) * per, apps.size()), Math.min(no * per, apps.size()));
        StringBuilder sb = new StringBuilder("<data><INFO><COUNT>" + shown.size() + "</COUNT><PAGECOUNT>" + apps.size()
                + "</PAGECOUNT><PAGE>" + no + "</PAGE><PAGESIZE>" + Math.max(1, (apps.size() + per - 1) / per) + "</PAGESIZE></INFO><ROWS>");
        for (JsonObject a : shown) {
            sb.append("<foobar>").append(legacyFields(a, LEGACY + "dsato.php?tid=" + s(a, "id"))).append("</foobar>");
        }
        return sb.append("</ROWS></data>").toString();
    }

    private String legacyFields(JsonObject a, String url) {
        return "<id>" + s(a, "id") + "</id><name>" + esc(s(a, "name")) + "</name><ming>" + icon(a) + "</ming><score>" + s(a, "score")
                + "</score><price>" + (s(a, "price").isEmpty() ? "0" : s(a, "price")) + "</price><type>" + cateId(a) + "</type><size>"
                + size(a) + "</size><updatetime>" + seconds(a)
                + "</updatetime><downloadCount>" + s(a, "downloads") + "</downloadCount><desc>" + esc(s(a, "desc")) + "</desc><url>"
                + esc(url) + "</url><bb>" + s(a, "versionName") + "</bb><sygj>Android 4.0</sygj><kfz>" + esc(s(a, "owner"))
                + "</kfz><versionCode>" + s(a, "versionCode") + "</versionCode><packageName>" + s(a, "package") + "</packageName>";
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> byIds(String key, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            for (JsonObject x : list(key)) {
                if (x.get("id").getAsInt() == id.getAsInt()) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    private JsonObject app(int id) {
        for (JsonObject a : list("apps")) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    private JsonObject category(JsonObject a) {
        for (JsonObject c : list("categories")) {
            if (s(c, "slug").equals(s(a, "cate"))) {
                return c;
            }
        }
        return new JsonObject();
    }

    private String tab(JsonObject a) {
        return s(category(a), "tab");
    }

    private String cateName(JsonObject a) {
        return s(category(a), "name");
    }

    private String cateId(JsonObject a) {
        return s(category(a), "id");
    }

    private static <T> List<T> filter(List<T> in, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : in) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Descending by a numeric field; "date" compares the yyyy-MM-dd strings. */
    private static Comparator<JsonObject> desc(String field) {
        if (field.equals("date")) {
            return (x, y) -> s(y, "date").compareTo(s(x, "date"));
        }
        return (x, y) -> Double.compare(y.get(field).getAsDouble(), x.get(field).getAsDouble());
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return j;
    }

    private static String detailUrl(JsonObject a) {
        return STORE + "api/v5/interface?mod=itemdetail&id=" + s(a, "id");
    }

    private static String apkUrl(JsonObject a) {
        return STORE + "apk/" + s(a, "package") + ".apk";
    }

    private static String icon(JsonObject a) {
        return image("icon/" + s(a, "id"));
    }

    /** The kind joins the name, img/prize_6.png, img/icon_6.png: the app's ImageLoader caches by the last part only. */
    private static String image(String name) {
        return STORE + "img/" + name.replace('/', '_') + ".png";
    }

    private static String size(JsonObject a) {
        return String.format(Locale.ROOT, "%.1fM", a.get("size").getAsLong() / 1048576.0);
    }

    private static long seconds(JsonObject a) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s(a, "date")).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 placeholder: one solid colour picked from the path, so different images tell apart; a topic's is dark, as white names stand on it. */
    private static byte[] png(String path) {
        return png((path.hashCode() & 0xff) / 255f, 0, path.contains("heji") || path.contains("topic") ? 0.35f : 0.8f);
    }

    /** One solid colour of the hue (a prize's hue is its tid over the prize count); a margin makes it a disc on a transparent ground. */
    private static byte[] png(float hue, int margin, float brightness) {
        BufferedImage img = new BufferedImage(64, 64, margin > 0 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.5f, brightness), r = 32 - margin;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                if ((2 * x - 63) * (2 * x - 63) + (2 * y - 63) * (2 * y - 63) <= 4 * r * r || margin == 0) {
                    img.setRGB(x, y, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
