/*
 * Builds JSON request bodies for account, login, phone, event and payment calls and hands them to
 * VolleyRequest.post with the caller's IRequestCallback. Each method starts from a "common" object
 * obtained by reflection, adds its own fields, then posts to its own Host endpoint. getPayPageUrl
 * is the one method that sends nothing: it encrypts its body and returns it inside a URL. If a put
 * throws JSONException, the stack trace is printed and the request is still posted with whatever
 * fields were already added.
 */
package cn.evtelix.core.nat;

import android.content.Context;

import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.support.ReflectUtils;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEvtelix {

    /**
     * Returns the given base URL with two query values appended, p for the encrypted body and ts
     * for the encrypted random string. "p=" is appended directly, so the base URL must already end
     * in "?" or "&". On any exception the empty string is returned.
     */
    public static String getPayPageUrl(Context context, String orderId, String basicUrlPayGetUrlAtDomain) {
        String url = "";
        try {
            JSONObject pkgJsonObject = new JSONObject();
            // Used only as a tag in the debug log lines below, so the two lines of one call can be
            // matched.
            String timeStamp = "" + System.currentTimeMillis();
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("order_id", orderId);
            // A fresh 16-character random string per call, so two URLs for the same order differ.
            String random = StrUtils.getRandomString(16);
            // The random string and the JSON text go to AesUtils, and the same random string is
            // then encrypted by RsaUtils' public-key method for the ts parameter.
            String data = AesUtils.encrypt(random, pkgJsonObject.toString());
            String key = RsaUtils.encryptByPublicKey(random);
            Logcat.logHandler("\n请求地址 : " + basicUrlPayGetUrlAtDomain + "\n");
            Logcat.logHandler("请求参数 : " + pkgJsonObject.toString() + "\n");
            Logcat.d("请求参数 : " + pkgJsonObject.toString());
            Logcat.d("logTag " + timeStamp + " : " + " pay url : " + basicUrlPayGetUrlAtDomain);
            // URLEncoder.encode escapes reserved characters such as '+', '/' or '=' so they cannot
            // split or alter the query.
            url = basicUrlPayGetUrlAtDomain + "p=" + URLEncoder.encode(data) + "&ts=" + URLEncoder.encode(key);
            Logcat.d("logTag " + timeStamp + " : " + " url = " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void bindPhone(Context context, int type, String userId, String phoneNumber, String verifyCode, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            // type is put as a JSON number here, unlike modifyPassword, where it is a string.
            pkgJsonObject.put("type", type);
            pkgJsonObject.put("user_id", userId);
            pkgJsonObject.put("phone_number", phoneNumber);
            pkgJsonObject.put("verify_code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_BIND_PHONE, pkgJsonObject, cb);
    }

    public static void modifyPassword(Context context, String type, String phoneNumber, String verifyCode, String newPwd, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("type", type);
            pkgJsonObject.put("phone_number", phoneNumber);
            pkgJsonObject.put("verify_code", verifyCode);
            pkgJsonObject.put("new_pwd", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The password change is posted to the forget-password endpoint.
        VolleyRequest.post(context, Host.BASIC_URL_FORGET_PWD, pkgJsonObject, cb);
    }

    public static void getVerifyCode(Context context, String phoneNumber, int pos, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("phone_number", phoneNumber);
            pkgJsonObject.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_GET_VERIFY_CODE, pkgJsonObject, cb);
    }

    public static void initHost(Context context, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_DOMAIN, pkgJsonObject, cb);
    }

    public static void event(Context context, String eventName, String eventExtra, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("event_name", eventName);
            pkgJsonObject.put("event_extra", eventExtra);
            // Read from the shared login-info singleton at call time, so the value depends on the
            // login state when the event is sent.
            pkgJsonObject.put("user_id", FuseBackLoginInfo.getInstance().userId);
            pkgJsonObject.put("bag_aid", PackageInfo.getInstance().aid);
            // The version string is fixed here and has to be edited by hand when it changes.
            pkgJsonObject.put("sdk_version", "2.0.0.220511");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_EVENT, pkgJsonObject, cb);
    }

    public static void userLoginOut(Context context, String token, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("token", token);
            // Sent as the string "2", not as a number.
            pkgJsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_USER_LOGIN_OUT, pkgJsonObject, cb);
    }

    /**
     * loginType selects which keys are read from data: 0 reads account and password, 1 reads
     * phoneNumber and verifyCode, 2 reads token, and 3 reads uniqueId and accessToken. Any other
     * value reads nothing and leaves every field empty.
     */
    public static void verifyUserLogin(Context context, int loginType, HashMap<String, String> data, IRequestCallback cb) {
        String account = "";
        String pw = "";
        String phoneNumber = "";
        String verifyCode = "";
        String token = "";
        String uniqueIdStr = "";
        String accessTokenStr = "";
        switch (loginType) {
            case 0://账号密码登录
                account = data.get("account");
                pw = data.get("password");
                break;
            case 1://手机号码登录
                phoneNumber = data.get("phoneNumber");
                verifyCode = data.get("verifyCode");
                break;
            case 2://静默登录
                token = data.get("token");
                break;
            case 3:
                uniqueIdStr = data.get("uniqueId");
                accessTokenStr = data.get("accessToken");
                break;
        }
        // All four credential groups are always sent, and the groups that do not match loginType
        // hold empty strings. For example, type 2 sends empty account_login, phone_login and
        // third_login plus the token. A key missing from data yields null, and org.json's put with
        // a null value leaves that field out.
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
            pkgJsonObject.put("type", loginType);

            JSONObject jAccountLogin = new JSONObject();
            jAccountLogin.put("account", account);
            jAccountLogin.put("password", pw);
            pkgJsonObject.put("account_login", jAccountLogin);

            JSONObject jPhoneLogin = new JSONObject();
            jPhoneLogin.put("phone_number", phoneNumber);
            jPhoneLogin.put("verify_code", verifyCode);
            pkgJsonObject.put("phone_login", jPhoneLogin);

            pkgJsonObject.put("token", token);

            JSONObject jThirdLogin = new JSONObject();
            // The option is "onepass" for every loginType.
            jThirdLogin.put("option", "onepass");
            jThirdLogin.put("unique_id", uniqueIdStr);
            jThirdLogin.put("access_token", accessTokenStr);
            pkgJsonObject.put("third_login", jThirdLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_USER_LOGIN, pkgJsonObject, cb);
    }

    public static void getAccount(Context context, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            pkgJsonObject.put("common", getCommon(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_GET_ACCOUNT, pkgJsonObject, cb);
    }

    public static void registerByAccount(Context context, String account, String password, IRequestCallback cb) {
        JSONObject pkgJsonObject = new JSONObject();
        try {
            // Registration uses the object from getPkgCommon instead of getCommon.
            pkgJsonObject.put("common", getPkgCommon(context));
            pkgJsonObject.put("account", account);
            pkgJsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, Host.BASIC_URL_REGISTER, pkgJsonObject, cb);
    }

    /**
     * Calls the static transCommon(Context) method of a class named only by a string, so renaming
     * that class or method is caught only at run time. The cast throws ClassCastException if
     * anything other than a JSONObject comes back.
     */
    private static JSONObject getCommon(Context context) {
        return (JSONObject) ReflectUtils.callStaticMethod(
                "cn.evtelix.gamesdk.fuse.nat.RequestBase",
                "transCommon",
                new Class[]{Context.class},
                new Object[]{context});
    }

    /**
     * Same reflective pattern as getCommon, but it calls transPkgCommon. Only registerByAccount
     * uses it.
     */
    private static JSONObject getPkgCommon(Context context) {
        return (JSONObject) ReflectUtils.callStaticMethod(
                "cn.evtelix.gamesdk.fuse.nat.RequestBase",
                "transPkgCommon",
                new Class[]{Context.class},
                new Object[]{context});
    }
}
