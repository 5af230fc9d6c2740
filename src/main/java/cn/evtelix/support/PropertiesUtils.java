/*
 * Looks up one key in a UTF-8 properties file bundled in the app's assets and logs through LogRvds
 * on failure. A read failure and a missing key both return null, so the return value alone can't
 * tell them apart.
 */
package cn.evtelix.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import cn.evtelix.support.jarvis.LogRvds;

public class PropertiesUtils {

    private static final String TAG = "evtelix_support";

    /**
     * Reads key from the asset fileName (java.util.Properties, UTF-8). Null when the file cannot
     * be read or the key is absent. The asset is read again on every call.
     */
    public static String getValue4Properties(Context context, String fileName, String key) {
        Properties properties = new Properties();
        // Declared outside the try so the finally block can close it; it stays null when open()
        // throws, hence the null check.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The explicit UTF-8 reader matters because Properties.load(InputStream) decodes as
            // ISO-8859-1, which would garble non-Latin values.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogRvds.e(TAG, "PropertiesUtils cannot read asset " + fileName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close failure after a successful load is ignored because the values are
                    // already in memory.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        String value = properties.getProperty(key);
        if (value == null) {
            LogRvds.d(TAG, "PropertiesUtils " + fileName + " has no key " + key);
        }
        return value;
    }
}
