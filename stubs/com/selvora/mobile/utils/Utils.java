// Stand-in for the t1 channel's third-party SDK, which cannot be had: its click-interval helper.
package com.selvora.mobile.utils;

import android.content.Context;
import android.os.SystemClock;

public class Utils {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    private static boolean clicked;
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the previous call. Every call, dropped or not, counts
     * as the previous one for the next. Uses the elapsed-realtime clock, so a test's clock drives it.
     */
    public static synchronized boolean isFastDoubleClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = clicked && now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        clicked = true;
        lastClickTime = now;
        return fast;
    }
}
