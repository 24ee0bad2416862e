// Replacement for the maker's servers (adservice.example, stats.example, api.example,
// video-api.example, config-host.example), which can't be had here. The tests start it once per
// JVM; surefire's hosts file points those names at 127.0.0.1. It listens on 80 (http) and 443
// (https, stubs/stub.p12) and answers from the data files in stubs/data and stubs/files.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves plain and TLS HTTP on loopback through one handler that routes by path. The ad list and
 * video catalogue are reread from their JSON files on each request. The download-count endpoint
 * bumps a per-package counter under a lock and returns the new count as success. A post lookup
 * returns a single video_link or a videos array, depending on how many videos the post has, and
 * files under /files/ are sent raw. start() opens the ports once per class; when port 80 is
 * already bound it returns without opening the TLS port or setting started. Unknown paths give 404
 * and any thrown error gives 500, both with an empty JSON body.
 */
public class ReplacementServer {
    /** Ad list: the whole answer, {"success": 1, "data": [apps]}. A run may point it at its own file. */
    public static final String ADS = "replacement.ads";
    /** Video catalogue: {"videos": {id: {title, url}}, "posts": {link: {title, videos: [...]}}}. */
    public static final String CATALOGUE = "replacement.catalogue";
    /** Install counts by package name. */
    public static final Map<String, Integer> installs = new HashMap<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", ReplacementServer::handle);
            http.start();
        } catch (BindException e) {
            return; // already serving, started by an earlier class loader of this JVM
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/stub.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", ReplacementServer::handle);
        https.start();
        started = true;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals("/prank_adservice/getalladsnew.php")) {
                send(ex, 200, new JSONObject(read(System.getProperty(ADS, "stubs/data/ads.json"))).toString());
            } else if (path.equals("/prank_adservice/updatedownloadcount.php")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String pkg = param(body, "packagename");
                int count;
                synchronized (installs) {
                    count = installs.merge(pkg, 1, Integer::sum);
                }
                send(ex, 200, new JSONObject().put("success", count).toString());
            } else if (path.startsWith("/allvidsurl/")) {
                JSONObject video = catalogue("videos").optJSONObject(path.substring("/allvidsurl/".length()));
                if (video == null) {
                    send(ex, 404, "{}");
                } else {
                    send(ex, 200, new JSONObject().put("url", video.getString("url")).put("title", video.getString("title")).toString());
                }
            } else if (path.equals("/instagram/video")) {
                // the app appends the post link unencoded, so all that follows url= is the link
                String link = query != null && query.startsWith("url=") ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
                JSONObject post = catalogue("posts").optJSONObject(link);
                if (post == null) {
                    send(ex, 404, "{}");
                } else {
                    JSONArray videos = post.getJSONArray("videos");
                    JSONObject out = new JSONObject().put("title", post.getString("title"));
                    if (videos.length() == 1) {
                        out.put("video_link", videos.getString(0));
                    } else {
                        out.put("videos", videos);
                    }
                    send(ex, 200, out.toString());
                }
            } else if (path.equals("/conf.php")) {
                send(ex, 200, "{}");
            } else if (path.startsWith("/files/") && new File("stubs" + path).isFile()) {
                byte[] file = Files.readAllBytes(new File("stubs" + path).toPath());
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
            } else {
                send(ex, 404, "{}");
            }
        } catch (Exception e) {
            send(ex, 500, "{}");
        }
    }

    private static JSONObject catalogue(String part) throws Exception {
        return new JSONObject(read(System.getProperty(CATALOGUE, "stubs/data/catalogue.json"))).getJSONObject(part);
    }

    /** The decoded value of name in a form body, or "" when absent. */
    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
