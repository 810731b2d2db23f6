/*
 * Runs an HTTP server on the loopback address at a port picked by the system. Requests under /api/
 * carry a JSON body and get a JSON reply with code "0" or "1", always with status 200, and /pay/
 * answers with a page that echoes the request URI. Orders from submitOrder are kept by payid, and
 * query reports one as paid only after markPaid. A later submitOrder with the same payid clears
 * that mark again.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay server at https://sdk.payhost.example, on 127.0.0.1. No money moves:
 * init looks the app up in apps.json beside this file; submitOrder records the order unpaid and
 * answers per channel; query gives the order's state, which only {@link #markPaid} changes;
 * rebind gives a new payurl. The SDK reaches it through the system property payhost.url.
 */
public class PayServer {

    private final JSONObject apps;
    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger rebinds = new AtomicInteger();

    public PayServer() throws IOException, JSONException {
        apps = new JSONObject(read(PayServer.class.getResourceAsStream("apps.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::api);
        server.createContext("/pay/", exchange -> respond(exchange, "text/html; charset=utf-8",
                "<html><body>" + exchange.getRequestURI() + "</body></html>"));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markPaid(String payid) {
        paid.add(payid);
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException e) {
            answer = refuse("请求格式错误");
        }
        respond(exchange, "application/json; charset=utf-8", answer.toString());
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String payid = request.optString("payid");
        String amount = request.optString("amount");
        String channel = request.optString("paymethodchannel");
        switch (path) {
            case "/api/init.htm":
                JSONObject app = apps.optJSONObject(request.optString("appid") + ":" + request.optString("partnerid"));
                if (app == null) {
                    return refuse("应用不存在");
                }
                JSONObject answer = ok();
                for (Iterator<String> keys = app.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    answer.put(key, app.get(key));
                }
                return answer;
            case "/api/submitOrder.htm":
                if (payid.isEmpty() || amount.isEmpty()) {
                    return refuse("订单缺少订单号或金额");
                }
                orders.put(payid, request);
                paid.remove(payid);
                if (channel.equals("alipaysdk")) {
                    return ok().put("orderinfo", "out_trade_no=" + payid + "&total_fee=" + amount);
                } else if (channel.equals("wxpaysdkt7")) {
                    return ok().put("result", new JSONObject().put("payid", payid).put("amount", amount).toString());
                } else if (channel.startsWith("alipaysdkhfb") || channel.startsWith("wxpaysdkhfb")
                        || channel.equals("heepayjunnetsdk")) {
                    return ok().put("token_id", "T" + payid).put("agent_id", "A1").put("agent_bill_id", payid);
                } else if (channel.equals("okpay") || channel.equals("gamecard") || channel.equals("recharge")) {
                    return ok().put("payurl", getUrl() + "/pay/" + payid);
                }
                return refuse("不支持的支付方式");
            case "/api/query.htm":
                if (paid.contains(payid)) {
                    return ok().put("message", "已支付");
                }
                return refuse(orders.containsKey(payid) ? "未支付" : "订单不存在");
            case "/api/rebind.htm":
                if (payid.isEmpty()) {
                    return refuse("订单缺少订单号");
                }
                return ok().put("payurl", getUrl() + "/pay/" + payid + "?rebind=" + rebinds.incrementAndGet());
            default:
                return refuse("未知请求");
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", "0");
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("code", "1").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void respond(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
