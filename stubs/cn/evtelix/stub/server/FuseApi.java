// Stand-in for the fuse paths of the SDK's server, /fuse/v1/sdk/*, which cannot be had. It is also
// the billing stand-in: an order stays unpaid until a test calls StubServer.markPaid.
package cn.evtelix.stub.server;

import static cn.evtelix.stub.server.StubServer.badParam;
import static cn.evtelix.stub.server.StubServer.biz;
import static cn.evtelix.stub.server.StubServer.cid;
import static cn.evtelix.stub.server.StubServer.intOf;
import static cn.evtelix.stub.server.StubServer.isEmpty;
import static cn.evtelix.stub.server.StubServer.log;
import static cn.evtelix.stub.server.StubServer.obj;
import static cn.evtelix.stub.server.StubServer.refuse;
import static cn.evtelix.stub.server.StubServer.required;
import static cn.evtelix.stub.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuse users (one stable id per channel id and channel user), orders, role reports and ad logs.
 */
final class FuseApi {

    /** Channel id of the t1 channel, whose own login JSON is trusted. */
    private static final int CID_T1 = 297;
    /** Channel id of the core SDK (evtelix). */
    private static final int CID_CORE = 1;
    /** Order cp_sign fields in the demo's key order (MainActivity.getSign) -> request keys. */
    private static final String[] SIGN_KEYS = {"amount", "cp_callback_info", "cp_notify_url",
            "cp_order_id", "product_desc", "product_id", "product_name", "rate", "role_id",
            "role_level", "role_name", "role_vip_level", "server_id", "server_name", "user_id"};

    private final StubServer server;
    private final CoreApi core;
    private String secretKey = "YOUR_SECRET_KEY";
    /** "cid:channel user" -> fuse user id */
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, String> payInside = new HashMap<>();
    private final List<String> roleReports = new ArrayList<>();
    private final List<String> adLogs = new ArrayList<>();
    /** qqDirectly / qqGroupDirectly of the init answer's gm_info (test switch). */
    private int qqDirectly;
    private int qqGroupDirectly;
    private int nextUserId = 5000001;
    private int nextOrder = 1;

    static final class Order {
        String orderId;
        int amount;
        String productName;
        String productDesc;
        boolean paid;
    }

    FuseApi(StubServer server, CoreApi core) {
        this.server = server;
        this.core = core;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/fuse/v1/sdk/init", this::init);
        routes.put("/fuse/v1/sdk/login", this::login);
        routes.put("/fuse/v1/sdk/createOrder", this::createOrder);
        routes.put("/fuse/v1/sdk/orderStatus", this::orderStatus);
        routes.put("/fuse/v1/sdk/submitRoleData", this::submitRoleData);
        routes.put("/fuse/v1/sdk/userHeart", this::userHeart);
        routes.put("/fuse/v1/sdk/getAdChannelConfig", this::adChannelConfig);
        routes.put("/fuse/v1/sdk/adLog", this::adLog);
    }

    // ---- test switches (called under the server's lock) ----

    boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        log("订单 " + orderId + " 已标记为支付成功");
        return true;
    }

    void setPayInside(int cid, String value) {
        payInside.put(cid, value);
    }

    void setQqDirectly(boolean qq, boolean qqGroup) {
        qqDirectly = qq ? 1 : 0;
        qqGroupDirectly = qqGroup ? 1 : 0;
    }

    void setSecretKey(String key) {
        secretKey = key;
    }

    List<String> roleReports() {
        return List.copyOf(roleReports);
    }

    List<String> adLogs() {
        return List.copyOf(adLogs);
    }

    Order order(String orderId) {
        return orders.get(orderId);
    }

    // ---- routes ----

    /**
     * The stand-in's settings: no start notice, real-name check off, float ball shown, and a
     * support contact. device_package_info returns the click_code/adv_id the device sent.
     */
    private JsonElement init(JsonObject body) {
        JsonObject gm = new JsonObject();
        gm.addProperty("qq", "800000001");
        gm.addProperty("qqDirectly", qqDirectly);
        gm.addProperty("qqGroup", "100000001");
        gm.addProperty("qqGroupKey", "stubGroupKey");
        gm.addProperty("qqGroupDirectly", qqGroupDirectly);
        JsonObject data = JsonParser.parseString("""
                {"union": {"init_notice": {"is_show": 0, "title": "", "content": ""},
                           "real_name_switch": {"is_open": 0, "status": 0}},
                 "evtelix": {"service_agreement_url": "%1$s/agreement/service",
                             "privacy_notice_url": "%1$s/agreement/privacy",
                             "init_buoy": {"is_show": 1},
                             "init_gm": {}},
                 "device_package_info": {}}
                """.formatted(server.baseUrl())).getAsJsonObject();
        data.getAsJsonObject("evtelix").getAsJsonObject("init_gm").addProperty("gm_info", gm.toString());
        JsonObject device = data.getAsJsonObject("device_package_info");
        device.addProperty("click_code", orEmpty(biz(body, "click_code")));
        device.addProperty("adv_id", orEmpty(biz(body, "adv_id")));
        return data;
    }

    /**
     * cid 297 trusts the channel's own JSON (non-empty token and userID); every other cid needs a
     * token this stand-in issued on a core login, and the channel user is that core user.
     */
    private JsonElement login(JsonObject body) {
        int cid = cid(body);
        JsonObject ext = obj(body, "ext_channel");
        if (cid < 0 || ext == null) {
            throw badParam();
        }
        String token = required(ext, "token");
        String channelUser;
        if (cid == CID_T1) {
            channelUser = required(ext, "userID");
        } else {
            channelUser = core.userOfToken(token);
            if (channelUser == null) {
                throw refuse("登录校验失败，token无效");
            }
        }
        String key = cid + ":" + channelUser;
        String userId = users.get(key);
        boolean created = userId == null;
        if (created) {
            userId = String.valueOf(nextUserId++);
            users.put(key, userId);
            log("新融合用户 " + userId + " <- " + key);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("timestamp", timestamp);
        data.addProperty("cp_sign", md5(userId + timestamp + secretKey));
        data.addProperty("is_reg_user", created ? 1 : 0);
        data.addProperty("has_real_name", 0);
        data.addProperty("anti_status", 0);
        data.addProperty("from_wx_game", 0);
        data.addProperty("aid", orEmpty(biz(body, "aid")));
        data.addProperty("form_id", orEmpty(biz(body, "form_id")));
        return data;
    }

    /** Checks amount, cp_order_id and the demo's cp_sign, then keeps an unpaid order. */
    private JsonElement createOrder(JsonObject body) {
        int cid = cid(body);
        Integer amount = intOf(str(body, "amount"));
        if (amount == null || amount <= 0) {
            throw refuse("订单金额错误");
        }
        if (isEmpty(str(body, "cp_order_id"))) {
            throw refuse("缺少cp_order_id");
        }
        StringBuilder signText = new StringBuilder();
        for (String key : SIGN_KEYS) {
            signText.append(str(body, key));
        }
        String expected = md5(signText + secretKey);
        if (!expected.equalsIgnoreCase(String.valueOf(str(body, "cp_sign")))) {
            throw refuse("签名错误");
        }
        Order order = new Order();
        order.orderId = "EV" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        order.amount = amount;
        order.productName = orEmpty(str(body, "product_name"));
        order.productDesc = orEmpty(str(body, "product_desc"));
        orders.put(order.orderId, order);
        log("新订单 " + order.orderId + " cp " + str(body, "cp_order_id") + " 金额 " + amount);

        // Same shape as core Host.CHANNEL_NOTIFY_URL: {payUrl}/cash/v1/channel/notify/{site}/{alias}/{cid}
        String notifyUrl = server.baseUrl() + "/pay/cash/v1/channel/notify/" + orEmpty(biz(body, "game_site"))
                + "/" + orEmpty(biz(body, "channel_alias")) + "/" + cid;
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("pay_inside", payInside.getOrDefault(cid, "1"));
        data.addProperty("channel_notify_url", notifyUrl);
        data.addProperty("ext_channel", orEmpty(str(body, "ext_channel")));
        return data;
    }

    private JsonElement orderStatus(JsonObject body) {
        Order order = orders.get(required(body, "order_id"));
        if (order == null) {
            throw refuse("订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("status", order.paid ? 2 : 1);
        return data;
    }

    private JsonElement submitRoleData(JsonObject body) {
        required(body, "role_id");
        roleReports.add(body.toString());
        return null;
    }

    private JsonElement userHeart(JsonObject body) {
        String userId = required(body, "user_id");
        if (!users.containsValue(userId)) {
            throw refuse("用户不存在");
        }
        log("心跳 " + userId + " 间隔 " + str(body, "interval_time"));
        return null;
    }

    /** cid 1 has one reward-video entry (adType 1) on ad platform 15; other cids have none. */
    private JsonElement adChannelConfig(JsonObject body) {
        JsonArray list = new JsonArray();
        if (cid(body) == CID_CORE) {
            JsonObject reward = new JsonObject();
            reward.addProperty("channelId", 15);
            reward.addProperty("adType", 1);
            reward.addProperty("adPositionId", "stub_reward_video_1");
            list.add(reward);
        }
        return list;
    }

    private JsonElement adLog(JsonObject body) {
        required(body, "action");
        adLogs.add(body.toString());
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
