/*
 * Replacement for the channel SDK's server, which cannot be had here (test class path only).
 * It listens on 127.0.0.1:18080, the URL in src/main/assets/fastaccess.json, keeps everything in
 * memory and does the real work: login validation (a stable uid per channel user, a fresh token,
 * the user's real-name data), orders, zone selections, maintenance, BI events and reports.
 * Maintenance and users' real-name data are set by the caller that starts it.
 */
package sdkserver;

import com.alibaba.fastjson.JSONObject;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {
    public static final int PORT = 18080;

    /** Message shown while the game is in maintenance; null when it is open. */
    public static volatile String maintenance;
    /** Real-name data by channel user id: {adult code (407 adult, 408 minor, 409 unverified), age}. */
    public static final Map<String, int[]> realNames = new ConcurrentHashMap<>();

    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** BI posts by action (the path after /bi/). */
    public static final Map<String, List<Map<String, String>>> bi = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private static final AtomicLong nextUid = new AtomicLong(100000);
    private static final Map<String, Long> uids = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> zones = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        if (path.equals("/login/validate")) {
            validate(form, answer);
        } else if (path.equals("/maintenance")) {
            answer.put("maintenance", maintenance != null);
            answer.put("msg", maintenance);
        } else if (path.equals("/order/save")) {
            if (!uids.containsValue(parseUid(form.get("uid")))) {
                fail(answer, 1, "用户未登录");
            } else if (parseInt(form.get("amount")) <= 0) {
                fail(answer, 2, "金额错误");
            } else {
                orders.put(form.get("orderId"), form);
                answer.put("orderId", form.get("orderId"));
            }
        } else if (path.equals("/server/select")) {
            if (!uids.containsValue(parseUid(form.get("uid")))) {
                fail(answer, 1, "用户未登录");
            } else {
                zones.computeIfAbsent(form.get("uid") + ":" + form.get("gameId"), k -> new LinkedHashMap<>())
                        .put(form.get("zoneId"), form.get("roleId"));
            }
        } else if (path.equals("/server/list")) {
            Map<String, String> selected = zones.getOrDefault(form.get("uid") + ":" + form.get("gameId"), new HashMap<>());
            answer.put("zones", selected.keySet());
        } else if (path.startsWith("/bi/")) {
            List<Map<String, String>> posts = bi.computeIfAbsent(path.substring(4), k -> new CopyOnWriteArrayList<>());
            posts.add(form);
            answer.put("count", posts.size());
        } else if (path.equals("/report")) {
            reports.add(form);
        } else {
            fail(answer, 404, "not found");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void validate(Map<String, String> form, JSONObject answer) {
        String sessionId = form.get("sessionId");
        if (sessionId == null || sessionId.isEmpty() || sessionId.equals("null")) {
            fail(answer, 1, "session 无效");
            return;
        }
        String channelUid = form.get("channelUid");
        answer.put("uid", uids.computeIfAbsent(form.get("channel") + ":" + channelUid, k -> nextUid.incrementAndGet()));
        answer.put("accessToken", UUID.randomUUID().toString());
        answer.put("channel", form.get("channel"));
        answer.put("channelUid", channelUid);
        answer.put("nickName", form.get("nickName"));
        JSONObject extendInfo = new JSONObject();
        int[] realName = realNames.get(channelUid);
        if (realName != null) {
            extendInfo.put("adult", realName[0]);
            extendInfo.put("age", realName[1]);
        }
        answer.put("extendInfo", extendInfo);
    }

    private static void fail(JSONObject answer, int code, String msg) {
        answer.put("code", code);
        answer.put("msg", msg);
    }

    private static Long parseUid(String uid) {
        try {
            return Long.valueOf(uid);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
