// Stand-in for the SDK's own HTTP server, which cannot be had. It answers only the Host and
// HostFuse paths the app calls and the pay page, keeps everything in memory, and computes each
// answer from the request and the state kept so far.
package cn.evtelix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP plumbing and the switches a test may use. POST paths take a JSON body with "common" and
 * answer {"code","msg","data"} (HTTP 200); GET paths are the pay and agreement pages; any other
 * path is HTTP 404. Requests are handled one at a time under this object's lock, which the test
 * switches share.
 */
public class StubServer {

    static final int CODE_PARAM = 1;
    static final int CODE_REFUSED = 2;

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final CoreApi core;
    private final FuseApi fuse;
    private final PayPage pages;

    /** One POST path: takes the parsed body, returns the answer's data (null for none). */
    interface Route {
        JsonElement handle(JsonObject body);
    }

    /** Thrown by a route to refuse the request with a non-zero code and a message. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        core = new CoreApi();
        fuse = new FuseApi(this, core);
        pages = new PayPage(fuse);
        routes.put("/plat/v1/sdk/getDomain", this::domain);
        routes.put("/fuse/v1/sdk/getDomain", this::domain);
        core.register(routes);
        fuse.register(routes);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1:port; the app's settings (debug.ini) use 47631. Port 0 picks a
     * free port (see baseUrl()).
     */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        log("listening on " + stub.baseUrl);
        return stub;
    }

    public void stop() {
        server.stop(0);
        log("stopped " + baseUrl);
    }

    /** e.g. http://127.0.0.1:47631 */
    public String baseUrl() {
        return baseUrl;
    }

    /** Billing: marks an order the stand-in created as paid. False for an unknown order id. */
    public synchronized boolean markPaid(String orderId) {
        return fuse.markPaid(orderId);
    }

    /** pay_inside answered by createOrder for this channel id (default "1"). */
    public synchronized void setPayInside(int cid, String value) {
        fuse.setPayInside(cid, value);
    }

    /** The last code "sent" to this phone (used or not), or null if none was. */
    public synchronized String lastSmsCode(String phone) {
        return core.lastSmsCode(phone);
    }

    /** Bodies (JSON text) of the accepted submitRoleData requests, oldest first. */
    public synchronized List<String> roleReports() {
        return fuse.roleReports();
    }

    /** Bodies (JSON text) of the accepted adLog requests, oldest first. */
    public synchronized List<String> adLogs() {
        return fuse.adLogs();
    }

    /** qqDirectly / qqGroupDirectly (1 = open QQ instead of copying) in the init answer's gm_info. */
    public synchronized void setQqDirectly(boolean qq, boolean qqGroup) {
        fuse.setQqDirectly(qq, qqGroup);
    }

    /** The game's secret key used for the login cp_sign and the order cp_sign check. */
    public synchronized void setSecretKey(String key) {
        fuse.setSecretKey(key);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Route route = routes.get(path);
            PayPage.Page page = "GET".equals(method) ? pages.find(path, ex.getRequestURI().getRawQuery()) : null;
            if (page != null) {
                send(ex, page.status, "text/html; charset=utf-8", page.html);
            } else if (route != null && "POST".equals(method)) {
                String text = new String(body, StandardCharsets.UTF_8);
                log("POST " + path + " " + text);
                JsonObject answer = answer(route, text);
                log("  -> " + answer);
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            } else if (route != null) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
            } else {
                log(method + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Both getDomain paths. pay_url is base + "/pay", like LOCAL_PAY_URL in debug.ini: the client
     * appends "/page?" to it (EvtelixSdkImplCallback.doPay), and FuseSdkImpl stores it too.
     */
    private JsonElement domain(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("sdk_url", baseUrl);
        data.addProperty("pay_url", baseUrl + "/pay");
        return data;
    }

    private static JsonObject answer(Route route, String text) {
        JsonObject answer = new JsonObject();
        try {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw badParam();
            }
            if (!parsed.isJsonObject() || obj(parsed.getAsJsonObject(), "common") == null) {
                throw badParam();
            }
            JsonElement data = route.handle(parsed.getAsJsonObject());
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            if (data != null) {
                answer.add("data", data);
            }
        } catch (Refused r) {
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
        }
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String msg) {
        System.out.println("[stub-server] " + msg);
    }

    // ---- lenient readers shared by the APIs ----

    static Refused refuse(String msg) {
        return new Refused(CODE_REFUSED, msg);
    }

    static Refused badParam() {
        return new Refused(CODE_PARAM, "参数错误");
    }

    /** The value as text (numbers and strings alike), the JSON text of an object, or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Non-empty text of a key, or a "参数错误" refusal. */
    static String required(JsonObject o, String key) {
        String s = str(o, key);
        if (isEmpty(s)) {
            throw badParam();
        }
        return s;
    }

    /** An object, also when it was sent as JSON text; null otherwise. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (JsonParseException ignored) {
                return null;
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The integer a number or numeric text stands for, or null. */
    static Integer intOf(String s) {
        if (s == null) {
            return null;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A field of common.biz as text, or null. */
    static String biz(JsonObject body, String key) {
        return str(obj(obj(body, "common"), "biz"), key);
    }

    /** common.biz.cid, or -1 when absent or not a number. */
    static int cid(JsonObject body) {
        Integer cid = intOf(biz(body, "cid"));
        return cid == null ? -1 : cid;
    }
}
