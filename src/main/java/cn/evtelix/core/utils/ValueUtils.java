/*
 * Static helpers that turn strings that may be null or empty into values with fallbacks: an empty
 * string yields the given default, and any other string is returned as is or parsed.
 */
package cn.evtelix.core.utils;

import android.text.TextUtils;

public class ValueUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String getStr(String value, String defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public static int getInt(String value) {
        return getInt(value, 0);
    }

    public static int getInt(String value, int defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        // A non-empty string that is not a valid int, such as "12a", " 5" or "3000000000", makes
        // parseInt throw NumberFormatException instead of returning the default.
        return Integer.parseInt(value);
    }

    public static long getLong(String value) {
        return getLong(value, 0);
    }

    public static long getLong(String value, long defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }

    /**
     * Both values are already evaluated by the caller, so this only picks one and does not skip
     * computing the other.
     */
    public static <T> T ifPresentOrElse(boolean condition, T value, T otherValue) {
        if (condition) {
            return value;
        }
        return otherValue;
    }
}
