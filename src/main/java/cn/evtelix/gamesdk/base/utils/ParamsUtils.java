/*
 * Offers static getters for SDK settings. Most read one key from the evtelix_game.properties
 * config through PropertiesUtils and convert it. getInt4MetaData and getString4MetaData read
 * manifest meta-data through PackageManager, and getRealAppId uses the first of these to turn a
 * platform name into an app id. The form-group, form, cid, aid, gid, game-site and one-login
 * getters guard a null Context, returning -1, "" or false. The host-mode and local URL getters do
 * no such check. No state is kept, so every call does a fresh lookup.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evtelix.support.PropertiesUtils;
import cn.evtelix.support.jarvis.OwnDebugUtils;

/**
 * SDK settings read from the evtelix_game.properties config through PropertiesUtils, and from
 * manifest meta-data.
 */
public class ParamsUtils {


    public static final String FUSE_PAY = "FUSE_PAY";
    public static final String FUSE_HOST = "FUSE_HOST";

    public static final String HL_HAS_SPLASH = "HL_HAS_SPLASH";
    public static final String HL_ONE_LOGIN = "HL_ONE_LOGIN";
    public static final String HL_FORM_GROUP_ID = "HL_FORM_GROUP_ID";
    public static final String HL_FORM_ID = "HL_FORM_ID";
    public static final String HL_CID = "HL_CID";
    public static final String HL_AID = "HL_AID";
    public static final String HL_GID = "HL_GID";
    public static final String HL_GAME_SITE = "HL_GAME_SITE";


    public static final String HOST_MODE = "HOST_MODE";
    public static final String LOCAL_PAY_URL = "LOCAL_PAY_URL";
    public static final String LOCAL_SDK_URL = "LOCAL_SDK_URL";

    public static final String CONFIG_NAME = "evtelix_game.properties";


    /**
     * Debug detection is left wholly to OwnDebugUtils.
     */
    public static boolean getOWNDebug(Context context) {
        return OwnDebugUtils.isOwnDebug(context);
    }




    /**
     * "7" gives 7, and an empty or null value gives -1. Non-numeric text such as "7a" makes
     * Integer.parseInt throw NumberFormatException, which is not caught here; the same holds for
     * getFromId and getCid.
     */
    public static int getFromGroupId(Context context) {
        if (context == null) {
            Logger.e("getFromGroupId context is null");
            return -1;
        }

        String value = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_FORM_GROUP_ID);
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return -1;
    }

    public static int getFromId(Context context) {
        if (context == null) {
            Logger.e("getFromId context is null");
            return -1;
        }

        String value = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_FORM_ID);
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return -1;
    }

    public static int getCid(Context context) {
        if (context == null) {
            Logger.e("getCid context is null");
            return -1;
        }

        String value = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_CID);
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return -1;
    }

    public static String getAid(Context context) {
        if (context == null) {
            Logger.e("getAId Context is null");
            return "";
        }

        // Only a null Context maps to ""; otherwise PropertiesUtils' result for the key passes
        // through unchanged.
        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_AID);
    }

    public static String getGid(Context context) {
        if (context == null) {
            Logger.e("getGId Context is null");
            return "";
        }

        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_GID);
    }

    public static String getGameSite(Context context) {
        if (context == null) {
            Logger.e("getGameSite Context is null");
            return "";
        }

        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_GAME_SITE);
    }



    /**
     * There is no Context check here. A null value gives false, and Boolean.parseBoolean is true
     * only for "true" ignoring case, so "yes" or "1" also give false.
     */
    public static boolean getHasSplashFlag(Context context) {

        String value = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_HAS_SPLASH);

        if (value != null) {
            return Boolean.parseBoolean(value);
        }

        return false;
    }

    public static boolean getOneLogin(Context context) {

        if (context == null) {
            Logger.e("getOneLogin context is null");
            return false;
        }

        String value = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_ONE_LOGIN);
        // The isEmpty check also covers null, so a missing or blank key means false.
        if (!TextUtils.isEmpty(value)) {

            return Boolean.parseBoolean(value);
        }

        return false;
    }

    /**
     * Any exception from the lookup is logged and "" is returned; otherwise the config value is
     * returned as given.
     */
    public static String getHostMode(Context context) {

        String hostMode = "";
        try {

            hostMode = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HOST_MODE);
        } catch (Exception exception) {
            Logger.e("==============getHostMode================" + exception.getMessage());
        }

        return hostMode;
    }


    /**
     * There is no guard or catch in this method or in getLocalSdkUrl, so exceptions from the
     * lookup reach the caller.
     */
    public static String getLocalPayUrl(Context context) {

        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, LOCAL_PAY_URL);
    }

    public static String getLocalSdkUrl(Context context) {

        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, LOCAL_SDK_URL);
    }


    public static final String BILIBLI_APPKEY = "Bilibili_AppKey";
    public static final String BILIBLI_MERCHANTID = "Bilibili_MerchantId";
    public static final String BILIBILI_APPID = "Bilibili_AppId";
    public static final String BILIBLI_SERVER_ID = "Bilibili_ServerId";
    public static final String BILIBLI_SERVER_NAME = "Bilibili_ServerName";

    public static String getRealAppId(Context context, String platformAppId){

        // Switching on a String throws NullPointerException when platformAppId is null. Any name
        // other than "bilibili" ends with "".
        switch (platformAppId){
            case "bilibili":
                // Bundle.getInt returns 0 for a missing or non-int key, so that case yields "0";
                // -1 comes from a failed package lookup or an application without meta-data.
                int id = getInt4MetaData(context, BILIBILI_APPID);
                if (id != -1){
                    return String.valueOf(id);
                }
                break;
            default:
                break;
        }

        return "";
    }


    /**
     * -1 when the package lookup fails or the application has no meta-data.
     */
    public static int getInt4MetaData(Context context, String name) {

        PackageManager packageManager = context.getPackageManager();
        int value = -1;
        try {
            // The GET_META_DATA flag is needed for applicationInfo.metaData to be filled; without
            // it the field is null and -1 would be returned.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null)
                value = metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Gives "" when the package lookup fails or the application has no meta-data.
     */
    public static String getString4MetaData(Context context, String name) {

        // context is not null-checked, so a null Context throws at getPackageManager.
        PackageManager packageManager = context.getPackageManager();
        String value = "";
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // Bundle.getString gives null for a missing key or a non-String value, so the result
            // can be null rather than the "" default.
            if (metaData != null)
                value = metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }


}
