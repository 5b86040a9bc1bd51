// Stand-in for the game's server: the SDK endpoints of Api (token, float, pay key, order, pay check, log and role uploads, web pages) and the push pull, each answer computed from the request.
package com.dalvibex.international.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JDK HttpServer on the loopback address. The SDK posts forms (each with "token"); answers are
 * bare JSON with HTTP 200, a bad request gets 400 and an unknown path 404. Each request is logged
 * under the tag "GameServer". org.json and android.util.Log come from android-all on the test
 * classpath.
 */
public class GameServer {
    /**
     * Each request goes through handle, which reads the form from the POST body or the GET query,
     * records it in lastForms by path, then routes it: the logo path serves the icon drawn at
     * start, the three sdk pages get HTML from page, and the rest go to answer. Orders are
     * numbered from the start second and a counter, and their money is kept by order id, so
     * pay/callback answers only purchases whose payload names such an order. Push items are read
     * from a JSON file on each pull, picked by imei, with start times offset from the server's
     * start. Any exception from the routing, such as a missing required field, turns into the 400
     * answer.
     */
    private static final String TAG = "GameServer";
    private static final String PUSH_FILE = "stubs/server/push.json";

    private final HttpServer server;
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final byte[] icon;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger orderCount = new AtomicInteger();
    private final Map<String, String> orderMoney = new ConcurrentHashMap<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();
    private volatile boolean webPay;

    private GameServer(int port) throws IOException {
        icon = makeIcon();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** While on, each order answers cut "1" with a pay_url on this server. */
    public void setWebPay(boolean webPay) {
        this.webPay = webPay;
    }

    /** The form of each role upload, in order. */
    public List<Map<String, String>> getRoles() {
        return new ArrayList<>(roles);
    }

    /** The last form (or query, for GET) received on a path such as "pay/order"; null if none. */
    public Map<String, String> getLastForm(String path) {
        return lastForms.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String raw = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> form = parseForm(raw);
        lastForms.put(path, form);
        Log.d(TAG, exchange.getRequestMethod() + " " + path + " " + form.keySet());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.equals("float/logo.png")) {
                type = "image/png";
                out = icon;
            } else if (path.equals("sdk/home") || path.equals("sdk/pay") || path.equals("sdk/float")) {
                type = "text/html; charset=utf-8";
                out = page(path, form).getBytes(StandardCharsets.UTF_8);
            } else {
                String answer = answer(path, form, host);
                if (answer == null) {
                    code = 404;
                    answer = new JSONObject().put("error", "no such path: " + path).toString();
                }
                out = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            out = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private String answer(String path, Map<String, String> form, String host) throws Exception {
        switch (path) {
            case "sdk/token":
                return new JSONObject().put("token", hex(random.nextLong()) + hex(random.nextLong())).toString();
            case "sdk/float_icon":
                return new JSONObject()
                        .put("show_float", true)
                        .put("img_list", new JSONArray().put(host + "float/logo.png"))
                        .put("float_url", "sdk/float?from=logo")
                        .toString();
            case "pay/key": {
                String payType = required(form, "pay_type");
                String key = sha256("pay-key:" + payType);
                return new JSONObject().put("google".equals(payType) ? "google_pay_key" : "one_store_key", key).toString();
            }
            case "pay/order": {
                String orderId = "W" + startSeconds + "-" + orderCount.incrementAndGet();
                orderMoney.put(orderId, required(form, "money"));
                JSONObject order = new JSONObject()
                        .put("order_id", orderId)
                        .put("product_id", required(form, "product_id"))
                        .put("cut", webPay ? "1" : "0")
                        .put("pay_url", webPay ? host + "sdk/pay?order_id=" + orderId : "");
                return order.toString();
            }
            case "pay/callback":
                return checkPurchases(required(form, "data"));
            case "sdk/log":
                logs.add(required(form, "log"));
                return new JSONObject().put("count", logs.size()).toString();
            case "sdk/role":
                roles.add(form);
                return new JSONObject().put("count", roles.size()).toString();
            case "push/pull":
                return pushItems(required(form, "imei"));
            default:
                return null;
        }
    }

    /** Answers each purchase whose developer payload is an order id issued here. */
    private String checkPurchases(String data) throws Exception {
        JSONArray purchases = new JSONArray(data);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.getJSONObject(i).getJSONObject("INAPP_PURCHASE_DATA");
            String money = orderMoney.get(purchase.optString("developerPayload"));
            if (money == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            if (purchase.has("purchaseToken")) {
                item.put("purchaseToken", purchase.getString("purchaseToken"));
            } else {
                item.put("purchase_id", purchase.getString("purchaseId"));
            }
            answer.put(item.put("amount", money).put("currency", "USD"));
        }
        return answer.toString();
    }

    private String pushItems(String imei) throws Exception {
        String text = new String(Files.readAllBytes(new File(PUSH_FILE).toPath()), StandardCharsets.UTF_8);
        JSONArray items = new JSONObject(text).optJSONArray(imei);
        JSONArray answer = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            answer.put(new JSONObject()
                    .put("id", item.getLong("id"))
                    .put("title", item.getString("title"))
                    .put("content", item.getString("content"))
                    .put("startTime", startSeconds + item.getLong("delay")));
        }
        return answer.toString();
    }

    /** The web pages: login (account derived from the token), web pay, and the float page. */
    private String page(String path, Map<String, String> form) throws Exception {
        String buttons;
        if (path.equals("sdk/home")) {
            String token = required(form, "token");
            String uid = "u" + sha256(token).substring(0, 10);
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject account = new JSONObject()
                    .put("uid", uid)
                    .put("sign", sha256(uid + timeStamp + token))
                    .put("timeStamp", timeStamp)
                    .put("showFloat", true);
            buttons = button("Login", "wan.loginSuccess(" + JSONObject.quote(account.toString()) + ")");
        } else if (path.equals("sdk/pay")) {
            buttons = button("Pay " + form.get("order_id"), "wan.paySuccess()")
                    + button("Cancel", "wan.payError('cancelled')");
        } else {
            buttons = button("Close", "wan.close()");
        }
        return "<html><body>" + buttons + "</body></html>";
    }

    private static String button(String label, String script) {
        return "<button onclick=\"" + script.replace("\"", "&quot;") + "\">" + label + "</button>";
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing field " + name);
        }
        return value;
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String hex(long value) {
        return String.format("%016x", value);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A 16x16 PNG: a filled circle for the float logo. */
    private static byte[] makeIcon() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                boolean inside = (x - 7.5) * (x - 7.5) + (y - 7.5) * (y - 7.5) <= 64;
                image.setRGB(x, y, inside ? 0xFFF08020 : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
