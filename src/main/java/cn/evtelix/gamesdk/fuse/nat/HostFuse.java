/*
 * Holds the fuse server's base host and the full endpoint URLs built from it, as public static
 * fields shared by the whole process. setDefaultHostUrl must run before any BASIC_URL_* field is
 * read; until then they are all null. Each call recomputes the host from scratch and rebuilds
 * every URL, so any value set on these fields in between is overwritten.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

/**
 * 聚合服务器地址。The host is chosen the way cn.evtelix.core.nat.Host chooses its own: the domain
 * the server handed out (Utils.getLocalHost), else the release host; debug.ini HOST_MODE "outer"
 * switches to the test host and "inner" to LOCAL_SDK_URL.
 */
public class HostFuse {

    public static String FUSE_HOST_RELEASE = "https://sdk.sdkvendor.example";
    public static String FUSE_HOST_TEST = "https://sdk-b.sdkvendor.example";
    public static String FUSE_HOST = FUSE_HOST_RELEASE;

    public static String BASIC_URL_DOMAIN;
    public static String BASIC_URL_INIT_SDK;
    public static String BASIC_URL_GET_CHANNEL_CONFIG;
    public static String BASIC_URL_GET_AD_CHANNEL_CONFIG;
    public static String BASIC_URL_DOWNTIME;
    public static String BASIC_URL_SUBMIT_ROLE_DATA;
    public static String BASIC_URL_ORDER_STATUS;
    public static String BASIC_URL_REAL_NAME;
    public static String BASIC_URL_USER_ONLINE_HEART;
    public static String BASIC_URL_USER_LOGIN;
    public static String BASIC_URL_CREATE_ORDER;
    public static String BASIC_URL_SDK_AD_LOG;

    /**
     * Sets every URL from the settings, dropping any host picked up since.
     */
    public static void setDefaultHostUrl(Context context) {
        String sdkUrl = Utils.getLocalHost(context).get("sdkUrl");
        // An empty or missing "sdkUrl" entry in the local host map falls back to the release host.
        FUSE_HOST = !TextUtils.isEmpty(sdkUrl) ? sdkUrl : FUSE_HOST_RELEASE;
        // The debug host mode is applied after the server-given domain, so it overrides that
        // domain. Any mode other than "outer" or "inner" leaves the choice made on the line above.
        String hostMode = DebugConfigUtils.getInstance(context).getHostMode();
        if ("outer".equalsIgnoreCase(hostMode)) {
            FUSE_HOST = FUSE_HOST_TEST;
        } else if ("inner".equalsIgnoreCase(hostMode)) {
            FUSE_HOST = DebugConfigUtils.getInstance(context).getLocalSdk();
        }
        Logger.i("fuse host " + FUSE_HOST);
        // Every endpoint is the host plus a fixed "/fuse/v1/sdk/" path; for a host H the init URL
        // is H + "/fuse/v1/sdk/init". Each line reads only FUSE_HOST, so the order of these
        // assignments does not matter.
        BASIC_URL_DOMAIN = FUSE_HOST + "/fuse/v1/sdk/getDomain";
        BASIC_URL_INIT_SDK = FUSE_HOST + "/fuse/v1/sdk/init";
        BASIC_URL_GET_CHANNEL_CONFIG = FUSE_HOST + "/fuse/v1/sdk/getChannelConfig";
        BASIC_URL_GET_AD_CHANNEL_CONFIG = FUSE_HOST + "/fuse/v1/sdk/getAdChannelConfig";
        BASIC_URL_DOWNTIME = FUSE_HOST + "/fuse/v1/sdk/downTime";
        BASIC_URL_SUBMIT_ROLE_DATA = FUSE_HOST + "/fuse/v1/sdk/submitRoleData";
        BASIC_URL_ORDER_STATUS = FUSE_HOST + "/fuse/v1/sdk/orderStatus";
        BASIC_URL_REAL_NAME = FUSE_HOST + "/fuse/v1/sdk/realName";
        BASIC_URL_USER_ONLINE_HEART = FUSE_HOST + "/fuse/v1/sdk/userHeart";
        BASIC_URL_USER_LOGIN = FUSE_HOST + "/fuse/v1/sdk/login";
        BASIC_URL_CREATE_ORDER = FUSE_HOST + "/fuse/v1/sdk/createOrder";
        BASIC_URL_SDK_AD_LOG = FUSE_HOST + "/fuse/v1/sdk/adLog";
    }
}
