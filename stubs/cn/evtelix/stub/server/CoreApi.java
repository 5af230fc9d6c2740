// Stand-in for the core (account) paths of the SDK's server, /plat/v1/sdk/* and /event/v1/log,
// which cannot be had. Accounts, tokens and SMS codes live in memory only.
package cn.evtelix.stub.server;

import static cn.evtelix.stub.server.StubServer.badParam;
import static cn.evtelix.stub.server.StubServer.intOf;
import static cn.evtelix.stub.server.StubServer.log;
import static cn.evtelix.stub.server.StubServer.obj;
import static cn.evtelix.stub.server.StubServer.refuse;
import static cn.evtelix.stub.server.StubServer.required;
import static cn.evtelix.stub.server.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts (by user id), the login tokens issued for them, and the SMS codes "sent" (logged) per
 * phone. A code is good for 5 minutes and for one successful use.
 */
final class CoreApi {

    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    private static final String ALNUM = "abcdefghijkmnpqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    /** one-tap unique_id -> user id */
    private final Map<String, String> oneTap = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private int nextUserId = 100001;

    private static final class Account {
        String userId;
        String account;
        String password;
        String phone = "";
    }

    private static final class Sms {
        String code;
        long expiresAt;
        boolean used;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/plat/v1/sdk/login", this::login);
        routes.put("/plat/v1/sdk/getAccount", this::getAccount);
        routes.put("/plat/v1/sdk/sendSmsMsg", this::sendSms);
        routes.put("/plat/v1/sdk/registerLogin", this::registerLogin);
        routes.put("/plat/v1/sdk/retrievePwd", this::retrievePwd);
        routes.put("/plat/v1/sdk/changeMobile", this::changeMobile);
        routes.put("/plat/v1/sdk/loginOut", this::loginOut);
        routes.put("/event/v1/log", this::event);
    }

    String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The user id a live core token was issued for, or null. */
    String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    private JsonElement login(JsonObject body) {
        Integer type = intOf(str(body, "type"));
        if (type == null) {
            throw badParam();
        }
        switch (type) {
            case 0: {
                JsonObject a = obj(body, "account_login");
                String name = required(a, "account");
                String password = required(a, "password");
                Account account = byName(name);
                if (account == null || !account.password.equals(password)) {
                    throw refuse("账号或密码错误");
                }
                return loginData(account, false);
            }
            case 1: {
                JsonObject p = obj(body, "phone_login");
                String phone = phone(required(p, "phone_number"));
                useCode(phone, required(p, "verify_code"));
                Account account = byPhone(phone);
                boolean created = account == null;
                if (created) {
                    account = newAccount(uniqueName("p" + phone), randomText(8));
                    account.phone = phone;
                }
                return loginData(account, created);
            }
            case 2: {
                String userId = userOfToken(required(body, "token"));
                if (userId == null) {
                    throw refuse("登录已失效，请重新登录");
                }
                return loginData(accounts.get(userId), false);
            }
            case 3: {
                JsonObject t = obj(body, "third_login");
                String uniqueId = required(t, "unique_id");
                String accessToken = required(t, "access_token");
                if (!accessToken.matches("\\S+ \\S+")) {
                    throw refuse("一键登录凭证无效");
                }
                String userId = oneTap.get(uniqueId);
                boolean created = userId == null;
                if (created) {
                    Account account = newAccount(uniqueName("q" + nextUserId), randomText(8));
                    oneTap.put(uniqueId, account.userId);
                    userId = account.userId;
                }
                return loginData(accounts.get(userId), created);
            }
            default:
                throw badParam();
        }
    }

    private JsonElement getAccount(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("account", uniqueName("ev" + (100000 + random.nextInt(900000))));
        data.addProperty("password", randomText(8));
        return data;
    }

    private JsonElement sendSms(JsonObject body) {
        String phone = phone(required(body, "phone_number"));
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expiresAt = System.currentTimeMillis() + SMS_VALID_MS;
        sms.put(phone, s);
        log("短信验证码 " + phone + " (pos " + str(body, "pos") + "): " + s.code);
        return null;
    }

    private JsonElement registerLogin(JsonObject body) {
        String name = required(body, "account");
        String password = required(body, "password");
        if (byName(name) != null) {
            throw refuse("账号已存在");
        }
        checkPassword(password);
        return loginData(newAccount(name, password), true);
    }

    private JsonElement retrievePwd(JsonObject body) {
        String phone = phone(required(body, "phone_number"));
        String code = required(body, "verify_code");
        String newPwd = required(body, "new_pwd");
        checkPassword(newPwd);
        Account account = byPhone(phone);
        if (account == null) {
            throw refuse("该手机号未绑定账号");
        }
        useCode(phone, code);
        account.password = newPwd;
        log("账号 " + account.account + " 的密码已修改");
        return null;
    }

    private JsonElement changeMobile(JsonObject body) {
        Integer type = intOf(str(body, "type"));
        Account account = accounts.get(required(body, "user_id"));
        String phone = phone(required(body, "phone_number"));
        String code = required(body, "verify_code");
        if (type == null || (type != 0 && type != 1)) {
            throw badParam();
        }
        if (account == null) {
            throw refuse("用户不存在");
        }
        if (type == 0) {
            if (!account.phone.isEmpty()) {
                throw refuse("该账号已绑定手机");
            }
            if (byPhone(phone) != null) {
                throw refuse("该手机号已绑定其他账号");
            }
            useCode(phone, code);
            account.phone = phone;
        } else {
            if (!account.phone.equals(phone)) {
                throw refuse("该手机号不是账号绑定的手机");
            }
            useCode(phone, code);
            account.phone = "";
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_bind", account.phone.isEmpty() ? 0 : 1);
        data.addProperty("phone_number", account.phone);
        return data;
    }

    private JsonElement loginOut(JsonObject body) {
        String token = required(body, "token");
        if (tokens.remove(token) == null) {
            throw refuse("登录已失效");
        }
        return null;
    }

    private JsonElement event(JsonObject body) {
        log("事件 " + required(body, "event_name") + " " + str(body, "event_extra")
                + " user " + str(body, "user_id"));
        return null;
    }

    // ---- helpers ----

    /** Issues a fresh token for the account and builds the LOGIN DATA. */
    private JsonElement loginData(Account account, boolean isRegUser) {
        String token = randomHex(16);
        tokens.put(token, account.userId);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId);
        data.addProperty("account", account.account);
        data.addProperty("token", token);
        data.addProperty("is_bind", account.phone.isEmpty() ? 0 : 1);
        data.addProperty("is_reg_user", isRegUser ? 1 : 0);
        data.addProperty("phone_number", account.phone);
        data.addProperty("limit_people", 0);
        return data;
    }

    private Account newAccount(String name, String password) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.account = name;
        account.password = password;
        accounts.put(account.userId, account);
        log("新账号 " + account.userId + " " + name);
        return account;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** name itself when no account has it, else name_2, name_3, ... */
    private String uniqueName(String name) {
        String candidate = name;
        for (int n = 2; byName(candidate) != null; n++) {
            candidate = name + "_" + n;
        }
        return candidate;
    }

    private static String phone(String phone) {
        if (!phone.matches("\\d{11}")) {
            throw refuse("手机号格式错误");
        }
        return phone;
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw refuse("密码需为6-20个字符");
        }
    }

    /** Accepts a code sent to this phone, not expired and not used yet, and uses it up. */
    private void useCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.used || !s.code.equals(code)) {
            throw refuse("验证码错误");
        }
        if (System.currentTimeMillis() > s.expiresAt) {
            throw refuse("验证码已过期");
        }
        s.used = true;
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
