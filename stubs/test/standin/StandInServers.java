/*
 * Stand-in for the game's servers on 127.0.0.1 (not rebuilt here): the config service, the game
 * portal (policy list and pages), an asset host with ETags, and a request echo for IABRequestHandler.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInServers {
    /** The port that the shipped privacy_policy_config.json names as its config host; "standin.port" moves it. */
    public static final int PORT = Integer.getInteger("standin.port", 18080);
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** The ETag of every asset this host serves. */
    public static final String ASSET_ETAG = "\"asset-v1\"";

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServers::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.startsWith("/config/") && path.endsWith("/urls")) {
            send(exchange, 200, "application/json", "{\"game_portal\":\"" + BASE_URL + "\"}");
        } else if (path.endsWith("/EntryPoint_portal.wsgi") && query != null && query.contains("module=GetPolicyConfig")) {
            send(exchange, 200, "application/json", "{\"data\":["
                    + "{\"name\":\"用户协议\",\"url\":\"" + BASE_URL + "/policy/terms.html\"},"
                    + "{\"name\":\"隐私政策\",\"url\":\"" + BASE_URL + "/policy/privacy.html\"},"
                    + "{\"name\":\"儿童隐私保护\",\"url\":\"" + BASE_URL + "/policy/children.html\"}]}");
        } else if (path.startsWith("/policy/") || path.startsWith("/3380/public/policy/")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + path + "</h1></body></html>");
        } else if (path.startsWith("/assets/")) {
            exchange.getResponseHeaders().set("ETag", ASSET_ETAG);
            if (ASSET_ETAG.equals(exchange.getRequestHeaders().getFirst("If-None-Match")))
                send(exchange, 304, null, null);
            else
                send(exchange, 200, "text/plain", "asset " + path.substring("/assets/".length()));
        } else if (path.startsWith("/echo")) {
            // Answers the status the query names (?status=201), echoing the body and X-Request-Id.
            int status = query != null && query.startsWith("status=") ? Integer.parseInt(query.substring(7)) : 200;
            String id = exchange.getRequestHeaders().getFirst("X-Request-Id");
            if (id != null)
                exchange.getResponseHeaders().set("X-Request-Id", id);
            send(exchange, status, "text/plain", exchange.getRequestMethod() + " " + readBody(exchange.getRequestBody()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
