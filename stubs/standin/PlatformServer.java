// Stands in for the platform's server, the store's billing and the sign-in providers: one small HTTP server on
// loopback that answers the SDK's calls from platform-data.json beside it and from its own state.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Calls are form POSTs to /&lt;call&gt; answered with JSON; a GET of an image answers its placeholder PNG, any other
 * GET a small page (the menu's web pages).
 * The state lives in JDK collections kept in the system properties, so the server started by one class loader
 * (an earlier Robolectric sandbox) and the controls called from another share it.
 */
public class PlatformServer {
    private static final String KEY = "standin.PlatformServer";
    private static PlatformServer instance;

    private final JsonObject data;
    private final Map<String, String> users;      // loginType/thirdId -> userId
    private final Map<String, String> sessions;   // sessionToken -> userId
    private final Set<String> received;           // userId/goodsId
    private final Map<String, Integer> reads;     // video id -> reads
    private final Map<String, String> codes;      // phone -> verify code
    private final Map<String, String> binds;      // userId -> phone
    private final List<String> events;
    private final Map<String, String> trackData;  // event -> its last data
    private final Set<String> paid;               // product ids
    private final Set<String> usedCodes;          // activation codes
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    private PlatformServer(Map<String, Object> state) throws IOException {
        InputStream in = PlatformServer.class.getResourceAsStream("platform-data.json");
        try (Reader reader = new InputStreamReader(in != null ? in
                : Files.newInputStream(Paths.get("stubs/standin/platform-data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        users = (Map<String, String>) state.get("users");
        sessions = (Map<String, String>) state.get("sessions");
        received = (Set<String>) state.get("received");
        reads = (Map<String, Integer>) state.get("reads");
        codes = (Map<String, String>) state.get("codes");
        binds = (Map<String, String>) state.get("binds");
        events = (List<String>) state.get("events");
        trackData = (Map<String, String>) state.get("trackData");
        paid = (Set<String>) state.get("paid");
        usedCodes = (Set<String>) state.get("usedCodes");
    }

    /** Starts the server on the port once per process; later calls (from any class loader) reach the same one. */
    @SuppressWarnings("unchecked")
    public static PlatformServer ensureStarted(int port) {
        Properties props = System.getProperties();
        // KEY is a string literal, one interned object for every class loader
        synchronized (KEY) {
            try {
                Map<String, Object> state = (Map<String, Object>) props.get(KEY);
                if (state == null) {
                    state = new HashMap<>();
                    for (String name : new String[]{"users", "sessions", "reads", "codes", "binds", "trackData"}) {
                        state.put(name, new HashMap<>());
                    }
                    for (String name : new String[]{"received", "paid", "usedCodes"}) {
                        state.put(name, new HashSet<>());
                    }
                    state.put("events", new ArrayList<>());
                    props.put(KEY, state);
                }
                if (instance == null) {
                    instance = new PlatformServer(state);
                }
                if (!props.containsKey(KEY + ":" + port)) {
                    HttpServer http = bind(port);
                    http.createContext("/", instance::handle);
                    http.start();
                    props.put(KEY + ":" + port, http);
                }
                return instance;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start on port " + port, e);
            }
        }
    }

    /** Another test run (another JVM) may hold the port for a while: wait up to two minutes for it. */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    // ---- test-only controls ----

    public void setPaid(String productId, boolean isPaid) {
        synchronized (users) {
            if (isPaid) {
                paid.add(productId);
            } else {
                paid.remove(productId);
            }
        }
    }

    public String getVerifyCode(String phone) {
        synchronized (users) {
            return codes.get(phone);
        }
    }

    public List<String> getTrackedEvents() {
        synchronized (users) {
            return new ArrayList<>(events);
        }
    }

    /** The data (JSON text) of the last "track" call of this event, null when none came. */
    public String getTrackedData(String event) {
        synchronized (users) {
            return trackData.get(event);
        }
    }

    public void reset() {
        synchronized (users) {
            users.clear();
            sessions.clear();
            received.clear();
            reads.clear();
            codes.clear();
            binds.clear();
            events.clear();
            trackData.clear();
            paid.clear();
            usedCodes.clear();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            synchronized (users) {
                body = answer(call, params).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if ("baha".equals(call)) {
            // the Baha sign-in page: its link hands the sign-in result back in the query, as the login dialog reads it
            String result = "{\"code\":\"1000\",\"message\":\"ok\",\"data\":{\"bahaencodeid\":\""
                    + UUID.randomUUID() + "\"}}";
            body = ("<html><body><a href=\"/baha/done?" + URLEncoder.encode(result, StandardCharsets.UTF_8)
                    + "\">Sign in</a></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (call.endsWith(".png") && Files.exists(image(call))) {
            body = Files.readAllBytes(image(call));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            body = ("<html><body><h1>/" + call + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The placeholder beside this file for an image the data names: one a folder, received goods ("-got") apart. */
    private static Path image(String call) {
        String[] parts = call.split("/");
        return Paths.get("stubs/standin", parts[parts.length - 2] + (call.endsWith("-got.png") ? "-got" : "") + ".png");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JsonObject answer(String call, Map<String, String> p) {
        String uid = p.containsKey("uid") ? p.get("uid") : p.getOrDefault("userId", "");
        boolean noUser = uid.isEmpty() || p.getOrDefault("sign", "").isEmpty();
        switch (call) {
            case "cdkg": {
                if (p.getOrDefault("gameCode", "").isEmpty()) {
                    return result("e1001", "gameCode is empty");
                }
                JsonObject menu = new JsonObject();
                menu.add("menuInfo", data.get("menu"));
                return with(result("e1000", "ok"), "data", menu);
            }
            case "floatButton":
                return noUser ? result("0", "uid or sign is empty")
                        : with(result("1", "ok"), "buttons", data.get("buttons"));
            case "memberInfo": {
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                }
                JsonObject member = new JsonObject();
                member.addProperty("sign", token());
                member.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                return with(result("1000", "ok"), "result", member);
            }
            case "redDot": {
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                }
                JsonObject dots = new JsonObject();
                JsonObject known = data.getAsJsonObject("redDots");
                for (String type : p.getOrDefault("items", "").split(",")) {
                    if (!type.isEmpty()) {
                        dots.addProperty(type, known.has(type) && known.get(type).getAsBoolean());
                    }
                }
                return with(result("1000", "ok"), "data", dots);
            }
            case "videoTags":
                return noUser ? result("1003", "uid or sign is empty")
                        : with(result("1000", "ok"), "data", data.get("videoTags"));
            case "videoList":
                return noUser ? result("1003", "uid or sign is empty") : videoList(p);
            case "videoGoods": {
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                }
                JsonArray goods = new JsonArray();
                for (JsonElement item : data.getAsJsonArray("goods")) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    copy.addProperty("userHasGot", received.contains(uid + "/" + copy.get("id").getAsString()));
                    goods.add(copy);
                }
                return with(result("1000", "ok"), "data", goods);
            }
            case "videoAward": {
                String goodsId = p.getOrDefault("goodsId", "");
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                } else if (find("goods", "id", goodsId) == null) {
                    return result("1001", "unknown goods");
                } else if (!received.add(uid + "/" + goodsId)) {
                    return result("1004", "already received");
                }
                return result("1000", "ok");
            }
            case "videoBanner": {
                JsonObject banner = find("banners", "bannerId", p.getOrDefault("bannerId", ""));
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                }
                return banner == null ? result("1001", "unknown banner") : with(result("1000", "ok"), "data", banner);
            }
            case "videoTrack": {
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                }
                events.add("videoTrack:" + p.get("type") + ":" + p.get("action"));
                JsonObject answer = result("1000", "ok");
                answer.addProperty("data", "t" + events.size());
                return answer;
            }
            case "videoReadCount": {
                String id = p.getOrDefault("dataId", "");
                if (noUser) {
                    return result("1003", "uid or sign is empty");
                } else if (find("videos", "id", id) == null) {
                    return result("1001", "unknown video");
                }
                reads.merge(id, 1, Integer::sum);
                return result("1000", "ok");
            }
            case "config":
                return with(result("1000", "ok"), "data", data.get("config"));
            case "activation": {
                String code = p.getOrDefault("code", "");
                if (!contains(data.getAsJsonArray("activationCodes"), code) || !usedCodes.add(code)) {
                    return result("1001", "the activation code is wrong or already used");
                }
                return result("1000", "ok");
            }
            case "login":
                return login(p);
            case "bind":
                return noUser ? result("1003", "uid or sign is empty") : bind(uid, p);
            case "products": {
                JsonArray products = new JsonArray();
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    JsonObject product = find("products", "productId", id);
                    if (product != null) {
                        product = product.deepCopy();
                        product.remove("route");
                        product.remove("topUp");
                        products.add(product);
                    }
                }
                return with(result("1000", "ok"), "products", products);
            }
            case "pay":
                return noUser ? result("1003", "uid or sign is empty") : pay(uid, p);
            case "track":
                if (p.getOrDefault("event", "").isEmpty()) {
                    return result("1001", "event is empty");
                }
                events.add(p.get("event"));
                trackData.put(p.get("event"), p.getOrDefault("data", ""));
                return result("1000", "ok");
            default:
                return result("1001", "unknown call " + call);
        }
    }

    private JsonObject videoList(Map<String, String> p) {
        String type = p.getOrDefault("type", "all");
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
        int page = Integer.parseInt(p.getOrDefault("currentPage", "0"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("videos")) {
            JsonObject video = item.getAsJsonObject();
            if ("all".equals(type) || type.equals(video.get("type").getAsString())) {
                matching.add(video);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * pageSize; i >= 0 && i < Math.min(matching.size(), (page + 1) * pageSize); i++) {
            JsonObject video = matching.get(i).deepCopy();
            String id = video.get("id").getAsString();
            video.addProperty("readCount", video.get("readCount").getAsInt() + reads.getOrDefault(id, 0));
            list.add(video);
        }
        JsonObject page0 = new JsonObject();
        page0.add("list", list);
        page0.addProperty("totalPage", (matching.size() + pageSize - 1) / pageSize);
        return with(result("1000", "ok"), "data", page0);
    }

    private JsonObject login(Map<String, String> p) {
        String loginType = p.getOrDefault("loginType", "");
        String thirdId = p.getOrDefault("thirdId", "");
        if (loginType.isEmpty() || thirdId.isEmpty()) {
            return result("1003", "loginType or thirdId is empty");
        }
        String userId = users.get(loginType + "/" + thirdId);
        if (userId == null) {
            userId = String.valueOf(10001 + users.size());
            users.put(loginType + "/" + thirdId, userId);
        }
        String sessionToken = token();
        sessions.put(sessionToken, userId);
        JsonObject answer = result("1000", "ok");
        answer.addProperty("userId", userId);
        answer.addProperty("sessionToken", sessionToken);
        answer.addProperty("thirdId", thirdId);
        answer.addProperty("loginType", loginType);
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        answer.addProperty("sign", token());
        return answer;
    }

    private JsonObject bind(String uid, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        switch (p.getOrDefault("type", "")) {
            case "check": {
                String key = userKey(uid);
                String loginType = key == null ? null : key.substring(0, key.indexOf('/'));
                JsonObject answer = result("1000", "ok");
                answer.addProperty("bindAccount", "efun".equals(loginType));
                answer.addProperty("bindPhone", binds.containsKey(uid));
                answer.addProperty("bindThirdPlatform", loginType != null
                        && !"efun".equals(loginType) && !"mac".equals(loginType));
                return answer;
            }
            case "code": {
                if (phone.isEmpty()) {
                    return result("1002", "phone is empty");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("verify code " + phone + " " + code);
                return result("1000", "ok");
            }
            case "bind": {
                String code = codes.get(phone);
                if (code == null || !code.equals(p.get("verifyCode"))) {
                    return result("1002", "the verify code is wrong");
                }
                codes.remove(phone);
                binds.put(uid, phone);
                return result("1000", "ok");
            }
            default:
                return result("1001", "unknown bind type");
        }
    }

    private JsonObject pay(String uid, Map<String, String> p) {
        JsonObject product = find("products", "productId", p.getOrDefault("productId", ""));
        if (product == null) {
            return result("1001", "unknown product");
        }
        String route = product.get("route").getAsString();
        boolean isPaid = "store".equals(route) && paid.contains(product.get("productId").getAsString());
        JsonObject answer = result("1000", isPaid ? "ok" : "The purchase was not completed");
        answer.addProperty("route", route);
        answer.addProperty("paid", isPaid);
        if ("topup".equals(route)) {
            JsonObject topUp = product.getAsJsonObject("topUp").deepCopy();
            String key = userKey(uid);
            topUp.addProperty("loginType", key == null ? "" : key.substring(0, key.indexOf('/')));
            topUp.addProperty("thirdId", key == null ? "" : key.substring(key.indexOf('/') + 1));
            answer.add("topUp", topUp);
        } else if ("union".equals(route)) {
            answer.add("channels", data.get("channels"));
        }
        return answer;
    }

    // ---- helpers ----

    /** The "loginType/thirdId" the user signed in with, null for a user the stand-in never made. */
    private String userKey(String uid) {
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (user.getValue().equals(uid)) {
                return user.getKey();
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement item : array) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject result(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.add(key, value);
        return answer;
    }
}
