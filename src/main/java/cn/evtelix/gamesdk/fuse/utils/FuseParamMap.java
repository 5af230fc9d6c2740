/*
 * Keeps one process-wide string map of request parameters. init fills the package, app and device
 * keys it owns, while get and put let other code read and add keys. Each init call overwrites only
 * its own keys, so keys put by other code survive a later init. Calling init again after the
 * privacy choice changes adds or removes the device identifiers.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.evtelix.core.CoreVersion;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Package and device values that RequestBase puts into every request. init fills them from the
 * package config, the app and the device; values put by other parts (click_code, adv_id,
 * oppo_channel, oppo_ad_id, channel_alias, channel_version) are kept. Device identifiers are read
 * only while privacyStatus allows it; otherwise they are left out.
 */
public class FuseParamMap {

    /**
     * Static and shared by all callers. Values may be null, since HashMap accepts null values and
     * several sources below can return null.
     */
    private static final Map<String, String> PARAMS = new HashMap<>();

    public static String get(String key) {
        return PARAMS.get(key);
    }

    public static void put(String key, String value) {
        PARAMS.put(key, value);
    }

    public static void init(Context context, boolean privacyStatus) {
        put("gid", ParamsUtils.getGid(context));
        put("game_site", ParamsUtils.getGameSite(context));
        // cid and form_id are stored as text via String.valueOf; form_id is filled from getFromId.
        put("cid", String.valueOf(ParamsUtils.getCid(context)));
        put("form_id", String.valueOf(ParamsUtils.getFromId(context)));
        put("aid", ParamsUtils.getAid(context));
        put("server_version", CoreVersion.SERVER_VERSION);
        put("client_version", CoreVersion.HL_VERSION_NAME);
        // A failed package lookup is only logged. The two game version keys then keep whatever an
        // earlier init stored, or stay absent.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put("game_version_code", String.valueOf(info.versionCode));
            put("game_version_name", info.versionName);
        } catch (Exception e) {
            Logger.e("FuseParamMap game version " + e.getMessage());
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Stored as width*height in pixels, for example "1080*2340".
        put("screen", dm.widthPixels + "*" + dm.heightPixels);
        // "1" when the build fingerprint contains "generic", else "0". A null fingerprint counts
        // as not a simulator.
        put("simulator", Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic") ? "1" : "0");
        put("nat", getNetType(context));
        put("os", "android");
        put("os_version", Build.VERSION.RELEASE);
        put("model", Build.MODEL);
        put("mfrs", Build.MANUFACTURER);
        put("mobile_brand", Build.BRAND);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, the operator key is stored as null rather than removed.
        put("operators", tm == null ? null : tm.getNetworkOperatorName());

        // Without consent both identifiers are removed, so values from an earlier consented init
        // do not linger in later requests.
        if (privacyStatus) {
            put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            put("uuid", getUuid(context));
        } else {
            PARAMS.remove("device_id");
            PARAMS.remove("uuid");
        }
    }

    /**
     * Returns "none" when there is no active connected network, "wifi" for a Wi-Fi connection, and
     * "mobile" for any other connected type.
     */
    private static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * One random id per install, kept in the app's preferences.
     */
    private static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fuse_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Only the first call on an install creates and saves the id. apply writes to disk
        // asynchronously but updates the in-memory preferences at once, so later calls already
        // read the same id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
