/*
 * Holds the SDK and pay-page base hosts in mutable static fields and builds every request URL from
 * them. initBasicUrl, or its alias initHostModel, takes the hosts from Utils.getLocalHost and
 * falls back to the current values. A debug host mode may then override them before setUrl
 * rebuilds the endpoint strings. setDefaultHost instead forces the release hosts. The endpoint
 * fields stay null until one of these runs, and each is concatenated once, so they must be rebuilt
 * after any host change.
 */
package cn.evtelix.core.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.util.Map;

/**
 * 功能：地址类<br>
 * <br>
 * 说明：用于定义获取数据相关的URL服务器地址<br>
 */
public class Host {

    /* SDK 域名 */
    public static String EVTELIX_HOST = "https://sdk.sdkvendor.example";
    /**
     * Base for getChannelNotifyUrl; initBasicUrl and setDefaultHost replace it.
     */
    public static String BASIC_URL_PAY_PAGE = "https://pay.sdkvendor.example";
    /** 支付页测试地址 */
    public static String BASIC_URL_PAY_PAGE_TEST = "https://pay-b.sdkvendor.example";
    /** 支付页线上地址 */
    public static String BASIC_URL_PAY_PAGE_RELEASE = "https://pay.sdkvendor.example";
    /** 外网测试地址 */
    public static String EVTELIX_HOST_TEST = "https://sdk-b.sdkvendor.example";
    /** 线上地址 */
    public static String EVTELIX_HOST_RELEASE = "https://sdk.sdkvendor.example";

    public static int networkType;
    public static String CHANNEL_NOTIFY_URL = "{payUrl}/cash/v1/channel/notify/{gameSite}/{channelAlias}/{channelId}";

    /**
     * Fills each placeholder by literal text replacement and reads BASIC_URL_PAY_PAGE at call
     * time, so call it after initBasicUrl to get the configured pay host. Example: gameSite "g1",
     * alias "ch" and id 7 give {pay host}/cash/v1/channel/notify/g1/ch/7. A null gameSite or
     * channelAlias makes String.replace throw.
     */
    public static String getChannelNotifyUrl(String gameSite, String channelAlias, int channelId) {
        return CHANNEL_NOTIFY_URL.replace("{payUrl}", BASIC_URL_PAY_PAGE).replace("{gameSite}", gameSite).replace("{channelAlias}", channelAlias).replace("{channelId}", String.valueOf(channelId));
    }

    // 请求数据
    /** 获取域名 */
    public static String BASIC_URL_DOMAIN;
    /** 用户登陆 */
    public static String BASIC_URL_USER_LOGIN;
    /** 游客登陆 */
    public static String BASIC_URL_GET_ACCOUNT;
    /** 获取验证码 */
    public static String BASIC_URL_GET_VERIFY_CODE;
    /** 用户注册 */
    public static String BASIC_URL_REGISTER;
    /** 忘记密码 */
    public static String BASIC_URL_FORGET_PWD;
    /** 手机快捷登录 */
    public static String BASIC_URL_PHONE_LOGIN;
    /** 提交角色信息 */
    public static String BASIC_URL_SUBMIT_ROLE;
    /** 创建订单号 */
    public static String BASIC_URL_CREATE_ORDER;
    /** 游戏实名认证 */
    public static String BASIC_URL_REAL_NAME;
    /** 绑定手机 */
    public static String BASIC_URL_BIND_PHONE;
    /** 事件上报 */
    public static String BASIC_URL_EVENT;
    /** 用户心跳 */
    public static String BASIC_URL_USER_HEART;
    /** 退出登录 */
    public static String BASIC_URL_USER_LOGIN_OUT;

    /**
     * 初始化 URL：先取本地配置，调试模式下再按环境覆盖
     */
    public static void initBasicUrl(Context ctx) {
        // An empty host mode means release, and the log below labels it that way.
        String hostMode = DebugConfigUtils.getInstance(ctx).getHostMode();
        Map<String, String> map = Utils.getLocalHost(ctx);

        // A missing or empty sdkUrl keeps the current EVTELIX_HOST, so a repeated call keeps
        // earlier values rather than going back to the defaults.
        String sdkUrl = map.get("sdkUrl");
        EVTELIX_HOST = !TextUtils.isEmpty(sdkUrl) ? sdkUrl : EVTELIX_HOST;

        String payUrl = map.get("payUrl");
        BASIC_URL_PAY_PAGE = !TextUtils.isEmpty(payUrl) ? payUrl : BASIC_URL_PAY_PAGE;

        Logger.i("当前环境是" + (TextUtils.isEmpty(hostMode) ? "正式" : hostMode));
        if (!TextUtils.isEmpty(hostMode)) {

            // Mode matching ignores case. "outer" switches both hosts to the test addresses and
            // discards the local config, and any unmatched mode keeps the local-config hosts.
            if (hostMode.equalsIgnoreCase("outer")) {
                EVTELIX_HOST = EVTELIX_HOST_TEST;
                BASIC_URL_PAY_PAGE = BASIC_URL_PAY_PAGE_TEST;

            }

            // "inner" takes both hosts from the debug config as returned, with no fallback when a
            // value is empty.
            if (hostMode.equalsIgnoreCase("inner")) {
                String url = DebugConfigUtils.getInstance(ctx).getLocalSdk();
                String localPay = DebugConfigUtils.getInstance(ctx).getLocalPay();
                EVTELIX_HOST = url;
                BASIC_URL_PAY_PAGE = localPay;

            }
        }
        // Must run last so the endpoints use the final hosts.
        setUrl();
    }

    public static void initHostModel(Context activity) {
        initBasicUrl(activity);
    }

    /**
     * Ignores both the local config and the debug mode.
     */
    public static void setDefaultHost() {
        EVTELIX_HOST = EVTELIX_HOST_RELEASE;
        BASIC_URL_PAY_PAGE = BASIC_URL_PAY_PAGE_RELEASE;
        setUrl();
    }

    /**
     * Appends fixed paths to EVTELIX_HOST only; for a host H, the user login URL becomes
     * H/plat/v1/sdk/login. BASIC_URL_PAY_PAGE is used in this class only by getChannelNotifyUrl.
     */
    private static void setUrl() {
        BASIC_URL_DOMAIN = EVTELIX_HOST + "/plat/v1/sdk/getDomain";
        BASIC_URL_USER_LOGIN = EVTELIX_HOST + "/plat/v1/sdk/login";
        BASIC_URL_GET_ACCOUNT = EVTELIX_HOST + "/plat/v1/sdk/getAccount";
        BASIC_URL_GET_VERIFY_CODE = EVTELIX_HOST + "/plat/v1/sdk/sendSmsMsg";
        BASIC_URL_REGISTER = EVTELIX_HOST + "/plat/v1/sdk/registerLogin";
        BASIC_URL_FORGET_PWD = EVTELIX_HOST + "/plat/v1/sdk/retrievePwd";
        BASIC_URL_SUBMIT_ROLE = EVTELIX_HOST + "/users/uplogin.shtml";
        BASIC_URL_REAL_NAME = EVTELIX_HOST + "/users/updateAuthCard.shtml";
        BASIC_URL_BIND_PHONE = EVTELIX_HOST + "/plat/v1/sdk/changeMobile";
        BASIC_URL_EVENT = EVTELIX_HOST + "/event/v1/log";
        BASIC_URL_USER_HEART = EVTELIX_HOST + "/users/heart.shtml";
        BASIC_URL_USER_LOGIN_OUT = EVTELIX_HOST + "/plat/v1/sdk/loginOut";
    }
}
