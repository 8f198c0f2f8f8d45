// Stand-in for the app's two web hosts (the house-ads service and the theme
// server): a small JDK-only HTTPS server answering from the files in stubs/data,
// with the test certificate in stubs/standin.p12 (trusted by the test JVM).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final String ADS = "/latest_adservice/";
    private static final String ICON_URL = "https://adservice.example/latest_adservice/icons/";

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(new File(this.dataDir.getParentFile(), "standin.p12"))));
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    private static SSLContext tls(File keyStoreFile) throws IOException {
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static StandInServer start(int port, File dataDir) throws IOException {
        StandInServer s = new StandInServer(port, dataDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int downloadCount(String packageName) {
        return counts.getOrDefault(packageName, 0);
    }

    public static void main(String[] args) throws IOException {
        start(443, new File("stubs/data"));
        System.out.println("StandInServer listening on port 443");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals(ADS + "getad.php")) {
                json(ex, houseApps(packageOf(ex), false));
            } else if (method.equals("POST") && path.equals(ADS + "getadexit.php")) {
                json(ex, houseApps(packageOf(ex), true));
            } else if (method.equals("POST") && path.equals(ADS + "updatedownloadcount.php")) {
                int n = counts.merge(packageOf(ex), 1, Integer::sum);
                json(ex, "{\"success\":1,\"count\":" + n + "}");
            } else if (method.equals("GET") && path.equals(ADS + "colorcalldata.php")) {
                json(ex, "{\"count\":" + themeCount() + "}");
            } else if (method.equals("GET") && path.startsWith(ADS + "icons/")) {
                file(ex, "icons", path.substring((ADS + "icons/").length()));
            } else if (method.equals("GET") && path.startsWith("/colorcall/")) {
                file(ex, "colorcall", path.substring("/colorcall/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String packageOf(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("packagename")) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private String houseApps(String asking, boolean reverse) throws IOException {
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 3 || f[1].trim().equals(asking)) {
                continue;
            }
            String pkg = f[1].trim();
            items.add("{\"app_name\":" + quote(f[0].trim()) + ",\"package_name\":" + quote(pkg)
                    + ",\"app_icon\":" + quote(ICON_URL + pkg + ".png")
                    + ",\"New_Flag\":" + quote(f[2].trim().equals("1") ? "1" : "0") + "}");
        }
        if (reverse) {
            Collections.reverse(items);
        }
        return "{\"success\":1,\"data\":[" + String.join(",", items) + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private int themeCount() {
        int max = 2;
        File[] dirs = new File(dataDir, "colorcall").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File d : dirs) {
                try {
                    max = Math.max(max, Integer.parseInt(d.getName()));
                } catch (NumberFormatException ignored) {
                    // not a theme folder
                }
            }
        }
        return max;
    }

    private void file(HttpExchange ex, String folder, String relative) throws IOException {
        File base = new File(dataDir, folder).getCanonicalFile();
        File f = new File(base, relative).getCanonicalFile();
        if (!f.toPath().startsWith(base.toPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
