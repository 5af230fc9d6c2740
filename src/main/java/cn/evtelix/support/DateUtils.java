/*
 * Converts between Date and text with SimpleDateFormat. A new formatter is built on every call, so
 * no formatter instance is shared between calls.
 */
package cn.evtelix.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.evtelix.support.jarvis.LogRvds;

/**
 * Date / text conversion. A null pattern means {@link #DEFAULT_PATTERN}, so a string made by
 * getStrByDateTime(date, null) parses back with getDateTimeByStr(text, null).
 */
public class DateUtils {

    private static final String TAG = "evtelix_support";

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat getFormat(String pattern) {
        // Locale.US keeps the digits stable, so text stored earlier still parses after a locale change.
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US);
    }

    /**
     * Formats date with pattern.
     */
    public static String getStrByDateTime(Date date, String pattern) {
        // A null date makes the formatter throw rather than return null or empty text.
        return getFormat(pattern).format(date);
    }

    /**
     * Parses text with pattern; null when the text does not match.
     */
    public static Date getDateTimeByStr(String text, String pattern) {
        try {
            // parse reads from the start of the text and ignores anything after a full match. The
            // formatter is lenient by default, so out-of-range fields such as month 13 roll over
            // instead of failing. A null text throws rather than returning null.
            return getFormat(pattern).parse(text);
        } catch (ParseException e) {
            LogRvds.e(TAG, "DateUtils getDateTimeByStr parse failed: " + text);
            return null;
        }
    }
}
