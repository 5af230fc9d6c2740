/*
 * Thin static facade over LogRvds: info, error and debug messages go out under the fixed tag, and
 * logHandler hands messages to the shared handler field.
 */
package cn.evtelix.gamesdk.base.utils;

import android.os.Handler;

import cn.evtelix.support.jarvis.LogRvds;

/**
 * Forwards every message to LogRvds under the shared tag "evtelix_fuse".
 */
public class Logger {

    /**
     * Set from outside; logHandler passes its current value, even null, to LogRvds.
     */
    public static Handler handler;

    public static boolean DEBUG = true;

    private static final String TAG = "evtelix_fuse";



    public static void i(Object msg) {
        LogRvds.i(TAG, msg);
    }


    public static void logHandler(final String msg) {

        LogRvds.logHandler(handler, msg);
    }


    public static void e(String msg) {
        LogRvds.e(TAG, msg);
    }


    public static void d(Object msg) {


        LogRvds.d(TAG, msg);
    }

}
