/*
 * Forwards log calls to LogRvds under one fixed tag; logHandler passes whatever the shared static
 * handler holds when it is called.
 */
package cn.evtelix.core.utils;

import android.os.Handler;

import cn.evtelix.support.jarvis.LogRvds;

/**
 * 日志管理工具类
 *
 */
public class Logcat {

    private static final String TAG = "evtelix_core";

    public static boolean DEBUG = true;

    public static Handler handler;

    public static void i(Object msg) {
        LogRvds.i(TAG, msg);
    }

    public static void e(String msg) {
        LogRvds.e(TAG, msg);
    }

    public static void d(Object msg) {
        LogRvds.d(TAG, msg);
    }

    public static void logHandler(String info) {
        LogRvds.logHandler(handler, info);
    }

}
