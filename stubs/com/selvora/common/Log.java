// Stand-in for the t1 channel's third-party SDK, which cannot be had: its log helper.
package com.selvora.common;

/**
 * The SDK's log lines, written to logcat under one tag.
 */
public class Log {

    private static final String TAG = "YJSDK";

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
