/*
 * Stand-in for the learning site, which cannot be had here: a small working replacement on the
 * JDK's HTTP server, listening on a loopback port. It keeps its data in memory, seeded from
 * seed.json beside this file, and computes every answer from that store and the request.
 * Each area of the site registers its paths from its own *Routes class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One route: the answer computed from the request and the store. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public final JSONObject data;
    /** Session id (the JSESSIONID cookie) → loginId. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** A new store on that loopback port (0: any free one). */
    public StubServer(int port) throws IOException {
        data = JSON.parseObject(read(StubServer.class.getResourceAsStream("seed.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        AccountRoutes.register(this);
        StartRoutes.register(this);
        SettingsRoutes.register(this);
        PushRoutes.register(this);
        PayRoutes.register(this);
        CommentRoutes.register(this);
        PlayerRoutes.register(this);
        DownloadRoutes.register(this);
        SelfTestRoutes.register(this);
        CourseRoutes.register(this);
        NoteRoutes.register(this);
        CoursewareRoutes.register(this);
        RecordRoutes.register(this);
        HomeRoutes.register(this);
    }

    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Also answers on this loopback port, for a fixed host of the code that a test maps to the
     * loopback (the study log's host on port 80). The caller stops the returned server.
     */
    public HttpServer listenAlso(int port) throws IOException {
        HttpServer extra = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        extra.setExecutor(Executors.newCachedThreadPool());
        extra.createContext("/", this::serve);
        extra.start();
        return extra;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds the top-level keys of another data file beside this one (an area's own seed). */
    public void seed(String file) throws IOException {
        data.putAll(JSON.parseObject(read(StubServer.class.getResourceAsStream(file))));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The stored list of that name (created empty when the seed has none). */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first stored row of the list whose field equals the value, or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        for (Object row : list(name)) {
            JSONObject object = (JSONObject) row;
            if (value != null && String.valueOf(value).equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    public JSONObject user(String loginId) {
        return find("users", "loginId", loginId);
    }

    public String newSession(String loginId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, loginId);
        return id;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(this, exchange);
            Route route = routes.get(request.path);
            response = route == null ? Response.status(404, "not found: " + request.path) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().put(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(readBytes(input), StandardCharsets.UTF_8);
        }
    }

    /** A request with its query and form fields, cookies and uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final HttpExchange exchange;
        public final byte[] body;
        private final StubServer stub;

        Request(StubServer stub, HttpExchange exchange) throws IOException {
            this.stub = stub;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            body = readBytes(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(this, type, body);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String segment : header.split(";")) {
                        int eq = segment.indexOf('=');
                        if (eq > 0) {
                            cookies.putIfAbsent(segment.substring(0, eq).trim(), segment.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                add(name, value);
            }
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        /** The last value sent under that name (the app may send a name twice), or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        /** The loginId of the session cookie, or null when there is no live session. */
        public String loginId() {
            String session = cookies.get("JSESSIONID");
            return session == null ? null : stub.sessions.get(session);
        }

        public JSONObject user() {
            String loginId = loginId();
            return loginId == null ? null : stub.user(loginId);
        }
    }

    /** What a route answers. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json;charset=UTF-8";
        public byte[] body = new byte[0];
        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public static Response json(Object value) {
            Response response = new Response();
            response.body = JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
            return response;
        }

        /** The site's error envelope: errorCode 0 with its description. */
        public static Response error(String desc) {
            JSONObject reply = new JSONObject();
            reply.put("errorCode", 0);
            reply.put("errorDesc", desc);
            return json(reply);
        }

        public static Response html(String text) {
            Response response = new Response();
            response.contentType = "text/html;charset=UTF-8";
            response.body = text.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response bytes(String contentType, byte[] body) {
            Response response = new Response();
            response.contentType = contentType;
            response.body = body;
            return response;
        }

        public static Response status(int status, String text) {
            Response response = html(text);
            response.status = status;
            return response;
        }

        public Response header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }
}
