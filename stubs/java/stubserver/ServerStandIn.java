// Stand-in for the servers the app talks to: its backend (backend.example: token exchange and refresh,
// user heartbeat, AI captions and hashtags written from the words of the request), the template server
// (templates.example: template and reels lists, template files, each template's preview as a generated PNG) and the Instagram Graph API
// (graph.instagram.com: "me" and "me/media"). A local HTTP
// server on 127.0.0.1; runs and tests point the app at it through the meltelor.server.<host> settings
// (app.api.ServerSettings). It keeps the users who can authorize, the tokens it issued and every request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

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
            case "/ai/api/v1/caption":
                writeCaptions(exchange, body(exchange));
                break;
            case "/ai/api/v1/hashtags":
                writeHashtags(exchange, body(exchange));
                break;
            default:
                if (path.startsWith("/api/v2/user")) {
                    send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"timestamp\":"
                            + System.currentTimeMillis() / 1000 + "}");
                } else {
                    send(exchange, 404, "{\"status\":\"error\",\"message\":\"not found\"}");
                }
        }
    }

    /** Still templates the template server lists (objects as the template API writes them). */
    private final List<String> templates = Collections.synchronizedList(new ArrayList<>());
    /** Files the template server hands out (a template's "data" file), by path. */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    /** Paths of the preview images the template list names. */
    private final Set<String> previews = ConcurrentHashMap.newKeySet();

    /**
     * Adds a still template to the list, with its scene file served at /files/<id>.json and its preview
     * at /files/<id>.png; returns the scene file's URL.
     */
    public String addTemplate(String id, String name, String bundleId, String bundleName, String type,
                              String sceneJson) {
        String fileUrl = url() + "files/" + id + ".json";
        files.put("/files/" + id + ".json", sceneJson);
        previews.add("/files/" + id + ".png");
        templates.add("{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"name\":\"" + name
                + "\",\"bid\":\"" + bundleId + "\",\"bundle\":\"" + bundleName + "\",\"seq_pos\":1,"
                + "\"preview\":\"" + url() + "files/" + id + ".png\",\"data\":\"" + fileUrl + "\","
                + "\"modified\":1,\"created\":1,\"viewCount\":0,\"useCount\":0,\"premium\":0,"
                + "\"published\":1,\"hashtags\":\"\"}");
        return fileUrl;
    }

    /** Video (reels) templates the template server lists, and their clips by path. */
    private final List<String> videoTemplates = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> clips = new ConcurrentHashMap<>();

    /**
     * Adds a video template: segments as the template server writes them (e.g. "s1000;s1000"), its
     * original clip served at /files/<id>.mp4.
     */
    public void addVideoTemplate(String id, String name, String segments, byte[] clip) {
        clips.put("/files/" + id + ".mp4", clip);
        videoTemplates.add("{\"id\":\"" + id + "\",\"type\":\"reels\",\"name\":\"" + name
                + "\",\"bid\":\"b_reels\",\"bundle\":\"Reels\",\"seq_pos\":1,\"original\":\"" + url()
                + "files/" + id + ".mp4\",\"preview\":\"\",\"thumbnail\":\"\",\"data\":\"" + segments
                + "\",\"segmentCount\":" + segments.split(";").length + ",\"audioTitle\":\"Song\","
                + "\"audioExternalUrl\":\"https://www.instagram.com/reels/audio/1\",\"videoExternalUrl\":\"\","
                + "\"viewCount\":0,\"useCount\":0,\"modified\":1,\"created\":1,\"premium\":0,"
                + "\"published\":1,\"hashtags\":\"\"}");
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
            synchronized (videoTemplates) {
                send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"templates\":["
                        + String.join(",", videoTemplates) + "]}");
            }
            return true;
        }
        if (path.startsWith("/create/api/v1/templateVideo/use/") && "POST".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "{\"status\":\"success\",\"message\":\"\",\"templates\":[]}");
            return true;
        }
        if (previews.contains(path)) {
            // A small 9:16 picture in one colour, as PNG.
            BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0x3D5AFE);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
            return true;
        }
        byte[] clip = clips.get(path);
        if (clip != null) {
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
            return true;
        }
        String file = files.get(path);
        if (file != null) {
            send(exchange, 200, file);
            return true;
        }
        return false;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = new Gson().fromJson(text, JsonObject.class);
        return json == null ? new JsonObject() : json;
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    /** Words of the text, lower case, without punctuation, in order, each once. */
    private static List<String> words(String text) {
        LinkedHashSet<String> words = new LinkedHashSet<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return new ArrayList<>(words);
    }

    private static String hashtags(List<String> words) {
        StringBuilder tags = new StringBuilder();
        for (String w : words) {
            if (w.length() < 3) continue;
            if (tags.length() > 0) tags.append(' ');
            tags.append('#').append(w);
        }
        return tags.toString();
    }

    /**
     * Captions built from the request: each variant starts with a tone-dependent opening, repeats
     * the user's words up to the asked length ("10-word", "25-word", "70-word"), and ends with the
     * words as hashtags and an emoji when asked.
     */
    private void writeCaptions(HttpExchange exchange, JsonObject request) throws IOException {
        String text = string(request, "text", "");
        List<String> words = words(text);
        if (words.isEmpty()) {
            send(exchange, 200, "{\"status\":\"error\",\"message\":\"text is empty\"}");
            return;
        }
        int length = Integer.parseInt(string(request, "length", "25-word").replaceAll("[^0-9]", ""));
        int variants = request.has("variants") ? request.get("variants").getAsInt() : 1;
        String tone = string(request, "tone", "Casual");
        boolean withTags = "1".equals(string(request, "hashtags", "0"));
        boolean withEmoji = "1".equals(string(request, "emoji", "0"));
        String[] openings = {tone + " vibes:", tone + " moment:", tone + " note:"};
        List<String> captions = new ArrayList<>();
        for (int v = 0; v < variants; v++) {
            StringBuilder caption = new StringBuilder(openings[v % openings.length]);
            for (int i = 0; i < length; i++) {
                caption.append(' ').append(words.get((i + v) % words.size()));
            }
            caption.append('.');
            if (withEmoji) caption.append(" \u2728");
            if (withTags) caption.append(' ').append(hashtags(words));
            captions.add(caption.toString());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", "");
        reply.addProperty("usage", words.size() * variants);
        reply.addProperty("size", System.currentTimeMillis());
        reply.add("captions", new Gson().toJsonTree(captions));
        send(exchange, 200, reply.toString());
    }

    /** Hashtags made of the words of the request text. */
    private void writeHashtags(HttpExchange exchange, JsonObject request) throws IOException {
        List<String> words = words(string(request, "text", ""));
        String tags = hashtags(words);
        if (tags.isEmpty()) {
            send(exchange, 200, "{\"status\":\"error\",\"message\":\"text is empty\"}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", "");
        reply.addProperty("score", words.size());
        reply.addProperty("opacity", System.currentTimeMillis());
        reply.addProperty("body", tags);
        send(exchange, 200, reply.toString());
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
