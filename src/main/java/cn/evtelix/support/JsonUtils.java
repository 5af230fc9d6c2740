/*
 * Guards reads from an org.json object: a key counts as present only when it exists and its value
 * is not JSON null.
 */
package cn.evtelix.support;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * True when jsonObject is not null, holds key, and the value is not JSON null.
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
