/*
 * Stores and reads small pieces of app state in private SharedPreferences files: permission and
 * privacy flags, update info, server hosts, channel config, dialog show times, YYB login data and
 * phone login history. Setters and getters are paired by file name and key, and several of them
 * share the file app_init_update_info, so a new key there must not clash with update_id, sdk_url,
 * channelConfig and the rest. Getters fall back to a default such as null, false, 0, -1 or an
 * empty string when nothing was stored. The two dialog time checks are the only getters that also
 * write.
 */
package cn.evtelix.gamesdk.base.utils;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.evtelix.gamesdk.base.entity.AppUpdate;
import cn.evtelix.gamesdk.base.entity.ChannelConfig;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * 记录权限被禁止的状态
     *
     * @param context
     */
    public static void setAppPermissionsDenyStatus(Context context) {
        // Only ever writes true; no method here clears this flag, so once set it stays until the
        // app's data is cleared.
        SharedPreferences sp = context.getSharedPreferences("app_permissions_deny",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("app_permissions_deny", true);
        editor.apply();
    }

    /**
     * 获取权限被禁的状态
     *
     * @param context
     */
    public static boolean getAppPermissionsDenyStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_permissions_deny",
                MODE_PRIVATE);

        return sp.getBoolean("app_permissions_deny", false);
    }

    /**
     * 存储更新信息
     *
     * @param activity
     * @param appUpdate
     */
    public static void setAppUpdateInfo(Activity activity, AppUpdate appUpdate) {
        SharedPreferences sp = activity.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("last_app_version", appUpdate.last_app_version);
        editor.putString("url", appUpdate.url);
        editor.putString("title", appUpdate.title);
        editor.putInt("is_update", appUpdate.is_update);
        editor.putInt("model", appUpdate.model);
        editor.putInt("update_id", appUpdate.update_id);
        // commit writes synchronously and returns a success flag that is ignored here, unlike the
        // apply calls elsewhere, which update memory at once and write to disk in the background.
        editor.commit();
    }

    public static AppUpdate getAppUpdateInfo(Activity activity) {

        SharedPreferences sp = activity.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        String lastAppVersion = sp.getString("last_app_version", null);
        // last_app_version is the presence marker: if it is missing or empty, null is returned
        // even when the other update keys hold values.
        if (lastAppVersion == null || lastAppVersion.isEmpty()) {
            return null;
        }

        AppUpdate appUpdate = new AppUpdate();
        appUpdate.last_app_version = lastAppVersion;
        appUpdate.url = sp.getString("url", null);
        appUpdate.title = sp.getString("title", null);
        // The integer fields read back as 0 when they were never stored.
        appUpdate.is_update = sp.getInt("is_update", 0);
        appUpdate.model = sp.getInt("model", 0);
        appUpdate.update_id = sp.getInt("update_id", 0);

        return appUpdate;
    }

    /**
     * Being static synchronized, it locks the Utils class, but that only serializes calls to this
     * method, since nothing else here is synchronized.
     */
    public static synchronized String getAppName(Context context) {
        try {
            // labelRes is the resource id of the application label; when the label is not a
            // resource the id is 0, getString throws, and the catch below turns that into null.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setLocalHost(Activity activity, String sdkUrl, String payUrl) {

        SharedPreferences sp = activity.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        // Shares app_init_update_info with the update info and channel config. The values are
        // stored under sdk_url and pay_url, but getLocalHost hands them out under sdkUrl and
        // payUrl.
        editor.putString("sdk_url", sdkUrl);
        editor.putString("pay_url", payUrl);
        editor.commit();
    }

    public static Map<String, String> getLocalHost(Context context) {

        SharedPreferences sp = context.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        // Both entries are always put in the map; their values are null when setLocalHost has
        // never run.
        map.put("sdkUrl", sp.getString("sdk_url", null));
        map.put("payUrl", sp.getString("pay_url", null));
        return map;
    }

    /**
     * Returns true on the first call, and also when the stored time falls on another calendar day
     * than today. Each true result stores the current time, so calling this counts as a showing.
     */
    public static boolean getUpdateDialogShowTime(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("app_update_dialog_show_time",
                MODE_PRIVATE);
        String time = sp.getString("time", null);
        if (time == null) {
            setUpdateDialogShowTime(activity);
            return true;
        } else {
            // The stored string is parsed back with the same null format argument that
            // setUpdateDialogShowTime used when writing it.
            Date lastShowDate = DateUtils.getDateTimeByStr(time, null);
            Date curDate = new Date();
            // Only the calendar day counts, not elapsed time: a showing at 23:50 allows another at
            // 00:05, fifteen minutes later, while a showing at 00:05 blocks the rest of that day.
            if (!DateUtils.getStrByDateTime(lastShowDate, "yyyy-MM-dd").equals(DateUtils.getStrByDateTime(curDate, "yyyy-MM-dd"))) {
                setUpdateDialogShowTime(activity);
                return true;
            }
        }

        return false;
    }

    public static void setUpdateDialogShowTime(Activity activity) {

        String time = DateUtils.getStrByDateTime(new Date(), null);

        SharedPreferences sp = activity.getSharedPreferences("app_update_dialog_show_time",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("time", time);
        editor.commit();
    }

    public static boolean getDialogShowTimeByTypeId(Activity activity, String typeId) {

        // Each typeId gets its own preferences file, so types are throttled independently under
        // the same calendar-day rule as getUpdateDialogShowTime.
        String curConfigKey = "app_dialog_show_time_type_" + typeId;
        // The type id is joined into the file name as text, so a null typeId maps to a file ending
        // in null and shares it with every other null call.
        SharedPreferences sp = activity.getSharedPreferences(curConfigKey, MODE_PRIVATE);
        String time = sp.getString("time", null);
        if (time == null) {
            setDialogShowTimeByTypeId(activity, typeId);
            return true;
        } else {
            Date lastShowDate = DateUtils.getDateTimeByStr(time, null);
            Date curDate = new Date();
            if (!DateUtils.getStrByDateTime(lastShowDate, "yyyy-MM-dd").equals(DateUtils.getStrByDateTime(curDate, "yyyy-MM-dd"))) {
                setDialogShowTimeByTypeId(activity, typeId);
                return true;
            }
        }
        return false;
    }

    public static void setDialogShowTimeByTypeId(Activity activity, String typeId) {
        String time = DateUtils.getStrByDateTime(new Date(), null);
        String curConfigKey = "app_dialog_show_time_type_" + typeId;

        SharedPreferences sp = activity.getSharedPreferences(curConfigKey, MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("time", time);
        editor.commit();
    }

    public static void setChannelConfig(Context context, String channelConfig) {
        SharedPreferences sp = context.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        // Replaces the whole stored JSON string; getChannelConfig expects it to be a JSON array of
        // channel objects.
        editor.putString("channelConfig", channelConfig);
        editor.commit();
    }

    /**
     * 获取配置
     * @param context   Context
     * @param channelId channelId
     * @return  ChannelConfig `Null`表示没找到对应channelId;
     */
    public static ChannelConfig getChannelConfig(Context context, int channelId) {

        SharedPreferences sp = context.getSharedPreferences("app_init_update_info",
                MODE_PRIVATE);
        String configJson = sp.getString("channelConfig", null);
        ChannelConfig channel = new ChannelConfig();

        try {
            JSONArray jsonArray = new JSONArray(configJson);
            // Scans in order and returns the first entry whose channel_id equals channelId. With
            // entries carrying channel_id 3 and 5, a request for 5 builds the first, finds no
            // match, then returns the second; a request for 7 ends the loop and returns null.
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject curJson = jsonArray.getJSONObject(i);
                channel = new ChannelConfig();
                // Each field is read only when its key is present, so an absent key leaves that
                // field as a fresh ChannelConfig has it.
                if (JsonUtils.hasJsonKey(curJson, "appId"))
                    channel.appId = curJson.getString("appId");
                if (JsonUtils.hasJsonKey(curJson, "appSecret"))
                    channel.appSecret = curJson.getString("appSecret");
                if (JsonUtils.hasJsonKey(curJson, "name"))
                    channel.name = curJson.getString("name");
                if (JsonUtils.hasJsonKey(curJson, "type"))
                    channel.type = curJson.getInt("type");
                if (JsonUtils.hasJsonKey(curJson, "channel_id"))
                    channel.channel_id = curJson.getInt("channel_id");

                if (channelId == channel.channel_id) {
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing or malformed stored string or a field of the wrong
            // type, is printed and becomes null, the same result as no match.
            return null;
        }
        return null;
    }

    public static void setYYBLoginData(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences("app_yyb_login",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("data", data);
        editor.apply();
    }

    public static String getYYBLoginData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_yyb_login",
                MODE_PRIVATE);
        // Unset login data reads back as an empty string rather than null.
        return sp.getString("data", "");
    }


    public static void setYYBLoginType(Context context, int loginType) {
        SharedPreferences sp = context.getSharedPreferences("app_channel_yyb_login_type",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("loginType", loginType);
        editor.apply();
    }

    public static int getYYBLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_channel_yyb_login_type",
                MODE_PRIVATE);
        // -1 means no login type was ever stored.
        return sp.getInt("loginType", -1);
    }

    public static boolean isPermissionAlwaysRefuse(Context context, String permission){
        SharedPreferences sp = context.getSharedPreferences("permission_always_refuse", MODE_PRIVATE);
        // A missing entry defaults to "0", so a permission counts as refused only after
        // setPermissionAlwaysRefuse has stored "1"; any value other than "0" reads as refused.
        return !sp.getString(permission, "0").equals("0");
    }

    public static void setPermissionAlwaysRefuse(Context context, String permission){

        SharedPreferences sp = context.getSharedPreferences("permission_always_refuse", MODE_PRIVATE);
        Editor editor = sp.edit();
        // The permission name itself is the key, giving one entry per permission in the
        // permission_always_refuse file.
        editor.putString(permission, "1");
        editor.apply();
    }

    public static void setPermissionAlwaysOk(Context context, String permission){

        SharedPreferences sp = context.getSharedPreferences("permission_always_refuse", MODE_PRIVATE);
        Editor editor = sp.edit();
        // Writing "0" gives the same answer from isPermissionAlwaysRefuse as a permission that was
        // never marked.
        editor.putString(permission, "0");
        editor.apply();
    }

    public static void setPhoneLoginHistory(Context context, String phoneList){
        SharedPreferences sp = context.getSharedPreferences("phone_history", MODE_PRIVATE);
        Editor editor = sp.edit();
        // The history is kept as one opaque string; this class neither splits nor checks it.
        editor.putString("phone_login_history", phoneList);
        editor.apply();
    }

    public static String getPhoneLoginHistory(Context context){
        SharedPreferences sp = context.getSharedPreferences("phone_history", MODE_PRIVATE);
        return sp.getString("phone_login_history", "");
    }

    public static void setPrivacyPermissionsState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_privacy_permissions",
                MODE_PRIVATE);
        Editor editor = sp.edit();
        // Another one-way flag: nothing here sets it back to false, so getPrivacyPermissionsState
        // stays true once this has run.
        editor.putBoolean("state", true);
        editor.apply();
    }

    public static boolean getPrivacyPermissionsState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_privacy_permissions",
                MODE_PRIVATE);

        return sp.getBoolean("state", false);
    }
}
