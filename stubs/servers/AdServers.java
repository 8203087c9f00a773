// Stand-in for the servers that the app names: the ad config and click counter at www.vendor.example,
// the ad icons at adserver.example and the launch counter at counter.example. The app keeps its hostnames:
// useAsProxy() points the JVM's http.proxyHost/http.proxyPort at this server on 127.0.0.1.
// Run by itself: java servers.AdServers <port>, from the project's root.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class AdServers {

    /** The catalogue (catalogue.json, read on each request) and the icons (the PNG files beside it). */
    public static final Path DIR = Paths.get("stubs", "servers");

    /** The catalogue that /ads/phpservice.php serves; a test may point it at a copy of its own. */
    public Path catalogue = DIR.resolve("catalogue.json");

    /** Each request as "METHOD path", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** The clicks counted for each slno. */
    public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();

    /** Each launch report's parameters (name, package, version and the rest), in order. */
    public final List<Map<String, String>> launches = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;

    public AdServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(exchange.getRequestMethod() + " " + path);
        int status = 200;
        byte[] body;
        if (path.equals("/ads/phpservice.php")) {
            body = Files.readAllBytes(catalogue);
        } else if (path.equals("/ads/clicks.php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = text(clicks.merge(String.valueOf(params(form).get("slno")), 1, Integer::sum));
        } else if (path.equals("/saveappcount.php")) {
            Map<String, String> report = params(exchange.getRequestURI().getRawQuery());
            launches.add(report);
            body = text(launches.stream().filter(r -> Objects.equals(r.get("package"), report.get("package"))).count());
        } else if (path.startsWith("/ads/") && Files.isRegularFile(DIR.resolve(path.substring(5)))) {
            body = Files.readAllBytes(DIR.resolve(path.substring(5)));
        } else {
            status = 404;
            body = text("not found");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] text(Object value) {
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : String.valueOf(encoded).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        AdServers servers = new AdServers(Integer.parseInt(args[0]));
        System.out.println("serving on 127.0.0.1:" + servers.port() + "; use it as the HTTP proxy");
    }
}
