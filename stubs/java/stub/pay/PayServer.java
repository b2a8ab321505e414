// Stand-in for the welrovan pay aggregator's server (a billing service that can't be had): a JDK HTTP
// server on a loopback port, started in-process by tests and runs. It creates orders and keeps them in
// memory, hands out a WAP pay page for them, and always reports them unpaid. Point the pay code at it
// with System.setProperty(MainApplication.PAY_SERVER_PROPERTY, server.url()) before the pay code loads.
package stub.pay;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {

    private static final class Order {
        String token;
        String myorderno;
        String orderno;
        String amount;
        String time;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicInteger counter = new AtomicInteger();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/order", this::createOrder);
        server.createContext("/api/unified", this::unified);
        server.createContext("/wap/", this::wapPage);
        server.start();
    }

    /** The setting's value: the pay code appends its paths to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where the merchant's order goes (the reqUrl of ThirdWXPay.handlePay). */
    public String orderUrl() {
        return url() + "/api/order";
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates an order from the merchant's form and answers in XML: returncode 1, token, myorderno. */
    private void createOrder(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        Order order = new Order();
        int n = counter.incrementAndGet();
        order.token = "T" + System.currentTimeMillis() + n;
        order.myorderno = "W" + n;
        order.orderno = form.getOrDefault("orderno", "");
        order.amount = form.getOrDefault("pamount", "0");
        order.time = form.getOrDefault("ordertime", "");
        orders.put(order.token, order);
        reply(exchange, "text/xml", "<xml><returncode>1</returncode><message>下单成功</message>"
                + "<token>" + order.token + "</token><myorderno>" + order.myorderno + "</myorderno></xml>");
    }

    /** tradetype=orderquery reports the order unpaid; any other tradetype hands out the WAP pay page. */
    private void unified(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        Order order = orders.get(form.getOrDefault("tokenid", ""));
        Map<String, String> answer = new LinkedHashMap<>();
        if (order == null) {
            answer.put("status", "1");
            answer.put("message", "订单不存在");
        } else if ("orderquery".equals(form.get("tradetype"))) {
            answer.put("status", "0");
            answer.put("code", "notpay");
            answer.put("message", "未支付");
            answer.put("money", order.amount);
            answer.put("outtradeno", order.myorderno);
            answer.put("myorderno", order.myorderno);
            answer.put("orderno", order.orderno);
            answer.put("ordernotime", order.time);
        } else {
            answer.put("status", "0");
            answer.put("apptype", "wap");
            answer.put("codeimgurl", url() + "/wap/" + order.myorderno);
            answer.put("outtradeno", order.myorderno);
            answer.put("myorderno", order.myorderno);
        }
        reply(exchange, "application/json", gson.toJson(answer));
    }

    private void wapPage(HttpExchange exchange) throws IOException {
        String myorderno = exchange.getRequestURI().getPath().substring("/wap/".length());
        reply(exchange, "text/html", "<html><body><p>订单 " + myorderno + " 未支付</p></body></html>");
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query and form-body fields together. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        parse(read(exchange.getRequestBody()), form);
        return form;
    }

    private static void parse(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
