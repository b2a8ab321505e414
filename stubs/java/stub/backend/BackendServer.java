// Stand-in of the app's backend (not a rebuilt service): a JDK HTTP server on a loopback port,
// started in-process by tests and runs. One constructor call starts it whole: every route class is
// installed over shared state, each path with one owner. It keeps its state in memory and answers in
// the JSON shapes that the app's response beans read. Point the app at it with the setting
// System.setProperty(DomainUtils.SERVER_PROPERTY, server.url()).
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one request: the form (or query) fields and the raw body in, the reply object out. */
    public interface Route {
        Object answer(Map<String, String> form, String body) throws Exception;
    }

    private static final String[] HOST_KEYS = {"app", "storage", "data", "obs", "dapi", "ess"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    // 各部分的状态：测试只通过这些对象提供的字段和方法改变它
    public final AccountRoutes accounts;
    public final AppRoutes app;
    public final OrderRoutes orders;
    public final StorageRoutes storage;
    public final LiveRoutes live;
    public final CodeRoutes codes;
    public final MyRoutes my;
    public final PromoRoutes promo;
    public final CloneRoutes clone;
    public final DeviceRoutes devices;
    public final ExtendRoutes extend;
    public final BatchRoutes batch;
    public final SyncRoutes sync;

    /** Starts the whole stand-in on a free loopback port, every route installed. */
    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        route("/hosts.json", (form, body) -> hostList());
        accounts = AccountRoutes.install(this);
        orders = OrderRoutes.install(this);
        promo = PromoRoutes.install(this);
        app = AppRoutes.install(this);
        storage = StorageRoutes.install(this, orders);
        live = LiveRoutes.install(this);
        codes = CodeRoutes.install(this, orders);
        my = MyRoutes.install(this);
        clone = CloneRoutes.install(this);
        devices = DeviceRoutes.install(this, orders);
        extend = ExtendRoutes.install(this, orders);
        batch = BatchRoutes.install(this, orders);
        sync = SyncRoutes.install(this);
        server.start();
    }

    /** True unless the request's UCID and UserToken are those of an account's current login. */
    boolean noLogin(Map<String, String> form) {
        return !accounts.isLoggedIn(form.get("UCID"), form.get("UserToken"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The setting's value: where the app's base URLs and host list point. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Sets the answer for a path (any hosts*.json name is served by /hosts.json); only the route classes call it. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        storage.stop();
        server.stop(0);
    }

    /** The host list that DdyDns loads: two loopback names per key, so a failover has somewhere to go (the port comes from the setting). */
    private Map<String, Object> hostList() {
        Map<String, Object> hosts = new HashMap<>();
        for (String key : HOST_KEYS) {
            hosts.put(key, Arrays.asList("127.0.0.1", "localhost"));
        }
        Map<String, Object> info = new HashMap<>();
        info.put("hosts", hosts);
        return info;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/hosts.*\\.json")) {
            path = "/hosts.json";
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // 上传的文件按字节原样保留（ISO-8859-1 一个字节一个字符）
        String body = read(exchange.getRequestBody(), type != null && type.startsWith("multipart/")
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        Route route = routes.get(path);
        int status = 200;
        Object reply;
        try {
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if (type != null && type.contains("x-www-form-urlencoded")) {
                form.putAll(parseForm(body));
            } else if (type != null && type.startsWith("multipart/")) {
                form.putAll(multipart(body));
            }
            if (route == null) {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"no such endpoint: " + path + "\"}";
            } else {
                Object answer = route.answer(form, body);
                reply = answer instanceof String || answer instanceof byte[] ? answer : gson.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply that the app's BaseResultWrapper reads. */
    public static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    /** The reply to a request without a valid login (other routes' code 15). */
    static Map<String, Object> loginInvalid() {
        return result(AccountRoutes.CODE_LOGIN_INVALID, "登录已失效，请重新登录", null);
    }

    private static String read(InputStream in, java.nio.charset.Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The parts of a multipart/form-data body (name -> content, a file's bytes one char each); its first line is the boundary. */
    private static Map<String, String> multipart(String body) {
        Map<String, String> parts = new HashMap<>();
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return parts;
        }
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n" + body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4));
            }
        }
        return parts;
    }
}
