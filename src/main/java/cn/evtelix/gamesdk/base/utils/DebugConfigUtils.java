/*
 * Supplies debug settings (host mode and local pay and SDK URLs) from the "DEBUG" section of the
 * debug.ini asset, through a single shared instance. readProperties first lists the asset root and
 * returns "" with an error log when the file is not there. Otherwise it parses the file line by
 * line through read and parseLine into the static sections map and returns the requested value.
 * The static properties field holds the section currently being filled between lines, and the map
 * keeps its entries across calls.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

public class DebugConfigUtils {

    private final Context mContext;

    private DebugConfigUtils(Context context) {
        this.mContext = context;
    }

    private static DebugConfigUtils sConfigMgr;

    /**
     * The first call's Context is kept for good, and later arguments are ignored; synchronization
     * keeps concurrent first calls to a single instance.
     */
    public static synchronized DebugConfigUtils getInstance(Context context) {
        if (null == sConfigMgr) {
            sConfigMgr = new DebugConfigUtils(context);
        }
        return sConfigMgr;
    }

    private static final String STR_CONFIG_FILE = "debug.ini";

    private static HashMap<String, Properties> sections = new HashMap<>();

    /**
     * Stays null until a header is read, so "key=value" lines before any header are skipped.
     */
    private transient static Properties properties;

    private void parseLine(String line) {

        // Only the outer whitespace is trimmed, so inner spaces remain: "HOST_MODE = 1" stores key
        // "HOST_MODE " and value " 1", which a lookup of "HOST_MODE" does not match.
        line = line.trim();
        if (line.matches("\\[.*\\]")) {
            // "[DEBUG]" yields "DEBUG"; a repeated header replaces the earlier section's entries.
            String section = line.replaceFirst("\\[(.*)\\]", "$1");
            properties = new Properties();
            sections.put(section, properties);
        } else if (line.matches(".*=.*")) {

            if (properties != null) {
                int i = line.indexOf('=');
                String name = line.substring(0, i);
                String value = line.substring(i + 1);
                properties.setProperty(name, value);
            }
        }
    }

    private void read(BufferedReader br) throws IOException {

        String line;
        while ((line = br.readLine()) != null) {
            parseLine(line);
        }

    }

    /**
     * The three getters fix the section to "DEBUG" and pass a constant key.
     */
    public String getHostMode() {
        return readProperties("DEBUG", "HOST_MODE");
    }

    public String getLocalPay() {
        return readProperties("DEBUG", "LOCAL_PAY_URL");
    }

    public String getLocalSdk() {
        return readProperties("DEBUG", "LOCAL_SDK_URL");
    }

    public String readProperties(String section, String name) {
        // Stays "" when the file or section is missing or an exception occurs before the
        // assignment; a present section lacking the key gives null from getProperty.
        String value = "";
        try {
            Resources resources = mContext.getResources();
            AssetManager assets = resources.getAssets();
            // list("") covers only the asset root, so a debug.ini in a subfolder counts as
            // missing. A null list skips reading and returns "".
            String[] list = assets.list("");
            if (list != null) {
                if (!Arrays.asList(list).contains(DebugConfigUtils.STR_CONFIG_FILE)) {
                    Logger.e(DebugConfigUtils.STR_CONFIG_FILE + " 不存在");
                    return value;
                }
                InputStream inputStream = assets.open(STR_CONFIG_FILE);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                read(bufferedReader);
                bufferedReader.close();
                // The lookup runs only after a successful read in this call.
                Properties properties = sections.get(section);
                if (null == properties) {
                    return value;
                }
                value = properties.getProperty(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


}
