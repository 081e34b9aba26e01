/*
 * Stand-in for the app's servers (the live server, api/v1 and api/v2, the archives server and
 * the object store), which can't be had here. A small HTTP server on 127.0.0.1 that keeps its
 * state in memory and answers in the app's envelope, BaseResp: {"code":200,"msg":...,"data":...}.
 * Catalogue data comes from seed/seed.json. Run by hand: `java stubserver.StubServer [port]`
 * (README); tests and the start command start it with StubServer.start(0).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    public final Accounts accounts;
    public final Catalogue catalogue;
    public final ObjectStore objects = new ObjectStore();
    public final Wallet wallet;
    public final Social social;
    public final Updates updates;
    public final Archives archives;
    public final Playback playback;
    public final Messages messages;
    public final Headlines headlines;
    public final Search search;
    public final Profile profile;
    public final Consults consults;
    public final Live live;

    /** One endpoint: returns the reply's data, or throws Refusal. */
    interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** What the server refuses, with the message the app shows. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, path (without the leading "/"), query and form fields, caller's token. */
    static class Call {
        final String method;
        final String path;
        final Map<String, String> params;
        final String token;
        final byte[] body;

        Call(String method, String path, Map<String, String> params, String token, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
            this.body = body;
        }

        /** A field the request must carry. */
        String need(String name) throws Refusal {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, "缺少参数" + name);
            }
            return value;
        }

        String get(String name) {
            return params.get(name);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JsonObject seed = StubServer.GSON.fromJson(resource("seed.json").replace("{host}", url), JsonObject.class);
        objects.preload("tcmlive", "seed/", seed.getAsJsonArray("files"));
        accounts = new Accounts(this);
        catalogue = new Catalogue(this, seed);
        wallet = new Wallet(this, seed);
        social = new Social(this);
        updates = new Updates(this, seed);
        archives = new Archives(this, seed);
        playback = new Playback(this, seed);
        messages = new Messages(this);
        headlines = new Headlines(this, seed);
        search = new Search(this, seed);
        profile = new Profile(this);
        consults = new Consults(this);
        live = new Live(this, seed);
        new Feeds(this, seed);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server listening on " + server.url());
    }

    /** Base URL, ending in "/". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** A path segment written {name} matches any one segment, which the call gets as field name. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private Handler find(Call call) {
        Handler exact = routes.get(call.method + " " + call.path);
        if (exact != null) {
            return exact;
        }
        String[] segments = call.path.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] pattern = route.getKey().split("[ /]");
            if (pattern.length != segments.length + 1 || !pattern[0].equals(call.method)) {
                continue;
            }
            Map<String, String> captured = new HashMap<>();
            int i = 0;
            while (i < segments.length && (pattern[i + 1].equals(segments[i]) || pattern[i + 1].startsWith("{"))) {
                if (pattern[i + 1].startsWith("{")) {
                    captured.put(pattern[i + 1].substring(1, pattern[i + 1].length() - 1), segments[i]);
                }
                i++;
            }
            if (i == segments.length) {
                call.params.putAll(captured);
                return route.getValue();
            }
        }
        return null;
    }

    static String resource(String name) throws IOException {
        return new String(resourceBytes(name), StandardCharsets.UTF_8);
    }

    static byte[] resourceBytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed/" + name)) {
            if (in == null) {
                throw new IOException("missing seed/" + name);
            }
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (!path.startsWith("api/")) {
                objects.serve(exchange, method, path, body);
                return;
            }
            Call call = new Call(method, path, params, exchange.getRequestHeaders().getFirst("access_token"), body);
            Handler handler = find(call);
            Map<String, Object> reply = new HashMap<>();
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Object data = handler.handle(call);
                reply.put("code", 200);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (Refusal refusal) {
                reply.put("code", refusal.code);
                reply.put("msg", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /**
     * One page of a list: page counts from 1; total_pages goes with it under the list's key.
     */
    static JsonObject page(List<? extends JsonElement> all, Call call, String listKey) throws Refusal {
        int page = number(call, "page", 1);
        int size = number(call, "page_size", 15);
        if (page < 1 || size < 1) {
            throw new Refusal(400, "分页参数错误");
        }
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        JsonObject result = new JsonObject();
        result.addProperty("total_pages", (all.size() + size - 1) / size);
        result.add(listKey, GSON.toJsonTree(new ArrayList<>(all.subList(from, to))));
        return result;
    }

    static int number(Call call, String name, int defaultValue) throws Refusal {
        String value = call.get(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数" + name + "不是数字");
        }
    }
}
