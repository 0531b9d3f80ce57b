// Stand-in for the servers the app talks to: its backend (backend.example: token exchange and refresh,
// user heartbeat), the template server (templates.example: template and reels lists, template files)
// and the Instagram Graph API (graph.instagram.com: "me" and "me/media"). A local HTTP
// server on 127.0.0.1; runs and tests point the app at it through the meltelor.server.<host> settings
// (app.api.ServerSettings). It keeps the users who can authorize, the tokens it issued and every request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerStandIn implements Closeable {

    private final HttpServer server;
    /** authorization code -> {id, username} of the Instagram user who grants it */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** issued access token -> {id, username} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ServerStandIn start() throws IOException {
        return new ServerStandIn();
    }

    /** Points the app's backend and Instagram Graph clients at this server. */
    public ServerStandIn install() {
        System.setProperty("meltelor.server.backend.example", url());
        System.setProperty("meltelor.server.graph.instagram.com", url());
        System.setProperty("meltelor.server.templates.example", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** An Instagram user who authorizes the app with the given code. */
    public void addUser(String code, String id, String username) {
        codes.put(code, new String[]{id, username});
    }

    /** Paths of the requests received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (handleTemplates(exchange, path)) return;
        switch (path) {
            case "/api/getToken":
                issueToken(exchange, codes.get(query.get("code")));
                break;
            case "/api/refreshToken":
                issueToken(exchange, tokens.remove(String.valueOf(query.get("token"))));
                break;
            case "/me": {
                String[] user = tokens.get(String.valueOf(query.get("access_token")));
                if (user == null) {
                    invalidToken(exchange);
                } else {
                    send(exchange, 200, "{\"id\":\"" + user[0] + "\",\"username\":\"" + user[1]
                            + "\",\"account_type\":\"PERSONAL\"}");
                }
                break;
            }
            case "/me/media":
                if (tokens.containsKey(String.valueOf(query.get("access_token")))) {
                    send(exchange, 200, "{\"data\":[]}");
                } else {
                    invalidToken(exchange);
                }
                break;
            default:
                if (path.startsWith("/api/v2/user")) {
                    send(exchange, 200, "{\"status\":\"success\",\"message\":\"\"}");
                } else {
                    send(exchange, 404, "{\"status\":\"error\",\"message\":\"not found\"}");
                }
        }
    }

    /** Still templates the template server lists (objects as the template API writes them). */
    private final List<String> templates = Collections.synchronizedList(new ArrayList<>());
    /** Files the template server hands out (a template's "data" file), by path. */
    private final Map<String, String> files = new ConcurrentHashMap<>();

    /**
     * Adds a still template to the list, with its scene file served at /files/<id>.json; returns that
     * file's URL.
     */
    public String addTemplate(String id, String name, String bundleId, String bundleName, String type,
                              String sceneJson) {
        String fileUrl = url() + "files/" + id + ".json";
        files.put("/files/" + id + ".json", sceneJson);
        templates.add("{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"name\":\"" + name
                + "\",\"bid\":\"" + bundleId + "\",\"bundle\":\"" + bundleName + "\",\"seq_pos\":1,"
                + "\"preview\":\"" + url() + "files/" + id + ".png\",\"data\":\"" + fileUrl + "\","
                + "\"modified\":1,\"created\":1,\"viewCount\":0,\"useCount\":0,\"premium\":0,"
                + "\"published\":1,\"hashtags\":\"\"}");
        return fileUrl;
    }

    private boolean handleTemplates(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/create/api/v1/template") && "GET".equals(exchange.getRequestMethod())) {
            synchronized (templates) {
                send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"templates\":["
                        + String.join(",", templates) + "]}");
            }
            return true;
        }
        if (path.equals("/create/api/v1/templateVideo") && "GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"templates\":[]}");
            return true;
        }
        String file = files.get(path);
        if (file != null) {
            send(exchange, 200, file);
            return true;
        }
        return false;
    }

    private void issueToken(HttpExchange exchange, String[] user) throws IOException {
        if (user == null) {
            send(exchange, 200, "{\"status\":\"error\",\"message\":\"invalid code\",\"data\":{\"access_token\":\"\",\"expires_in\":0}}");
            return;
        }
        String token = "IG" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"data\":{\"access_token\":\"" + token
                + "\",\"expires_in\":5184000}}");
    }

    private void invalidToken(HttpExchange exchange) throws IOException {
        send(exchange, 400, "{\"error\":{\"code\":190,\"error_subcode\":0,\"type\":\"OAuthAccessTokenException\","
                + "\"message\":\"Invalid OAuth access token.\"}}");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("meltelor.server.backend.example");
        System.clearProperty("meltelor.server.graph.instagram.com");
    }
}
