// Stand-in for the SDK server's web pages (the pay page and the two agreement pages), which cannot
// be had. The pay page only shows the order: it never marks it paid.
package cn.evtelix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET pages. /pay/page?p=..&ts=..: ts is the 16-character AES key, RSA-encrypted with the app's
 * public key; p is {"common":...,"order_id":...} AES-encrypted with that key (both Base64, then
 * URL-encoded). A bad p or ts, or an order this stand-in did not create, gives HTTP 400.
 */
final class PayPage {

    /**
     * RSA private key (PKCS#8 DER, Base64). It pairs with the public key in
     * cn.evtelix.support.encryption.rsa.RsaUtils.
     */
    private static final String PRIVATE_KEY =
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANCXreVy6T4MLlgrGzlPVYJoLm3oA0vbIo9D3QNh"
            + "ngoGQE6wbdvJ7KAEaEY78ZPV/o8aA8U2jwkAY2D9rbAdYIhtoQ492fz7wZsMdrh3cEhPm5dENk0kbmWJUKsZIGuV"
            + "dgbEzp4Ww1Zw2bsTL1h7O34XEIvyL8NlHkWhUH382o13AgMBAAECgYBkDu5GqzmBHvy4JG1Zr1mYRXtIE0xJfeN1"
            + "D5ub/J5/toHwfSclkBXmqFaQoj5+qN8EK/l1B3fTXJFPPECtw1nDGaiZNytxiAyoMno2EjLdUZke8PLxK2C1fvFo"
            + "WbAbf3Ybtxv/5h30wTAjdIQfTCSpxKbygToBmqy7Q9ck3pgswQJBAPTx5WeQnBimwLCT8GETceaPSsPB0AlRz46j"
            + "ciVK4hnMkCKAXOvipdyE9T0GSljFt/F4Inacpi0nNoGCs+WHu6ECQQDaAcQQ421Zt96Xo0rMv30ycZ8EWCpZ9EtC"
            + "Z0Lg20jguzbcvn5B4jSY0acbTu5bfu+X8gsy0Yq1HcO4labuO3IXAkASWeUkAzOOrT+Wex7xRvGromSpkeWyLQzt"
            + "1NUCcj/KSwcpbpCHo61lfhiZf9UmHXoQfz2lwUq560wsG8y6j5bBAkAIdY8VFK4WkCLsAWMSpM+H2I7SDVW/XdJZ"
            + "xkX7Eac3SSxszlt51PwzfdcdISfwlvFXFQZIN4dJVdlVXUE390iLAkEApoFCbS4tjJjiPQ4+448qZmJwldVGySiS"
            + "+0OqYMbq/KvuWuBdFh0TKrv+J+LlBkavuuk2ZnzhaX5N2ha/0NO2JQ==";

    private final FuseApi fuse;

    static final class Page {
        final int status;
        final String html;

        Page(int status, String html) {
            this.status = status;
            this.html = html;
        }
    }

    PayPage(FuseApi fuse) {
        this.fuse = fuse;
    }

    /** The page for this path, or null when the path is not a page. */
    Page find(String path, String rawQuery) {
        switch (path) {
            case "/pay/page":
                return payPage(rawQuery);
            case "/agreement/service":
                return new Page(200, html("服务协议", "<p>这是本地测试服务器提供的服务协议页面。</p>"));
            case "/agreement/privacy":
                return new Page(200, html("隐私政策", "<p>这是本地测试服务器提供的隐私政策页面。</p>"));
            default:
                return null;
        }
    }

    private Page payPage(String rawQuery) {
        Map<String, String> query = parseQuery(rawQuery);
        String orderId;
        try {
            String aesKey = rsaDecrypt(query.get("ts"));
            String json = aesDecrypt(aesKey, query.get("p"));
            JsonElement parsed = JsonParser.parseString(json);
            JsonObject payload = parsed.getAsJsonObject();
            if (!payload.has("common") || !payload.get("common").isJsonObject()) {
                throw new IllegalArgumentException("no common");
            }
            orderId = payload.get("order_id").getAsString();
        } catch (Exception e) {
            StubServer.log("支付页参数错误: " + e);
            return new Page(400, html("参数错误", "<p>支付参数错误</p>"));
        }
        FuseApi.Order order = fuse.order(orderId);
        if (order == null) {
            StubServer.log("支付页: 订单不存在 " + orderId);
            return new Page(400, html("订单不存在", "<p>订单不存在</p>"));
        }
        StubServer.log("支付页 订单 " + orderId);
        String body = "<p>订单号：" + escape(order.orderId) + "</p>"
                + "<p>商品：" + escape(order.productName) + "（" + escape(order.productDesc) + "）</p>"
                + "<p>金额：" + String.format("%d.%02d", order.amount / 100, order.amount % 100) + " 元</p>"
                + "<p>状态：" + (order.paid ? "已支付" : "未支付") + "</p>"
                + "<button id=\"back\" onclick=\"evtelix.jsCallback('{&quot;status&quot;:0}')\">返回游戏</button>";
        return new Page(200, html("支付", body));
    }

    private static String rsaDecrypt(String base64) throws Exception {
        byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String aesDecrypt(String aesKey, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
