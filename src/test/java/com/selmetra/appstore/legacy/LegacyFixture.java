package com.selmetra.appstore.legacy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Test data for the legacy cluster's servers, answered on 127.0.0.1:80 (stubs/hosts maps the
 * *.example names there) until the project's stand-in server in stubs/ serves these paths.
 * One app (id 1001), a second one for search, one push for device "box-1".
 */
final class LegacyFixture {
    static final String APP = "<foobar><id>1001</id><name>Demo Player</name><score>8.5</score><price>0</price>"
            + "<type>video</type><size>1.2MB</size><updatetime>1700000000</updatetime><downloadCount>12345</downloadCount>"
            + "<desc>Plays demo videos.</desc><url>http://www.appstore.example/apk/demo.apk</url><bb>1.0</bb>"
            + "<sygj>Android 2.3</sygj><kfz>Demo Dev</kfz><versionCode>1</versionCode><packageName>com.demo.player</packageName></foobar>";
    static final String APP2 = "<foobar><id>1002</id><name>Chess Club</name><score>7.0</score><price>0</price>"
            + "<type>game</type><size>2MB</size><updatetime>1700000000</updatetime><downloadCount>10</downloadCount>"
            + "<desc>Chess.</desc><url>http://www.appstore.example/apk/chess.apk</url><bb>2.0</bb>"
            + "<sygj>Android 2.3</sygj><kfz>Chess Inc</kfz><versionCode>2</versionCode><packageName>com.demo.chess</packageName></foobar>";

    private static HttpServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", LegacyFixture::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String body;
        String type = "text/xml; charset=utf-8";
        if (path.equals("/dsato.php")) {
            String app = "1001".equals(p.get("tid")) ? APP.replace("<foobar>", "").replace("</foobar>", "") : "";
            body = "<data>" + app + "</data>";
        } else if (path.equals("/hotser.php") || path.equals("/dser.php")) {
            String key = p.getOrDefault("key", p.getOrDefault("keyword", "")).toUpperCase();
            StringBuilder rows = new StringBuilder();
            int n = 0;
            for (String a : new String[] {APP, APP2}) {
                String name = a.substring(a.indexOf("<name>") + 6, a.indexOf("</name>"));
                if (key.isEmpty() || initials(name).startsWith(key) || name.toUpperCase().contains(key)) {
                    rows.append(a);
                    n++;
                }
            }
            body = "<data><INFO><COUNT>" + n + "</COUNT><PAGECOUNT>" + n + "</PAGECOUNT><PAGE>1</PAGE><PAGESIZE>1</PAGESIZE></INFO>"
                    + "<ROWS>" + rows + "</ROWS></data>";
        } else if (path.equals("/api/tuisong.php")) {
            String push = "<foobar><pushID>77</pushID><apkID>1001</apkID><apkname>Demo Player</apkname><pushstatus>0</pushstatus>"
                    + "<ming>Demo Player</ming><versioncode>1</versioncode><size>1.2MB</size><updatetime>1700000000</updatetime>"
                    + "<apkfilename>demo.apk</apkfilename><url>http://www.appstore.example/apk/demo.apk?id=1001</url><bb>1.0</bb>"
                    + "<packageName>com.demo.player</packageName></foobar>";
            body = "<data>" + ("box-1".equals(p.get("ukey")) ? push : "") + "</data>";
        } else if (path.equals("/api/tuisongstatus.php")) {
            body = "<data></data>";
        } else if (path.startsWith("/apk/")) {
            body = "PK-demo-apk";
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/api/check/checkapk.php") || path.equals("/api/check/checkapkb.php")) {
            body = "nobunding";
            type = "text/plain";
        } else {
            body = "";
            type = "text/plain";
        }
        byte[] bytes = body.getBytes("utf-8");
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static String initials(String name) {
        StringBuilder b = new StringBuilder();
        for (String w : name.split(" ")) {
            b.append(Character.toUpperCase(w.charAt(0)));
        }
        return b.toString();
    }

    private static Map<String, String> params(HttpExchange ex) throws java.io.IOException {
        String q = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        q = q + "&" + b.toString("utf-8");
        Map<String, String> m = new HashMap<>();
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "utf-8"), URLDecoder.decode(kv.substring(i + 1), "utf-8"));
            }
        }
        return m;
    }
}
