/*
 * Wraps android.util.Log and turns each message into text with String.valueOf, so a null message
 * is logged as the text "null". logHandler also forwards the text to a Handler supplied by the
 * caller.
 */
package cn.evtelix.support.jarvis;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Log sink behind Logger (gamesdk) and Logcat (core).
 */
public class LogRvds {

    /** Message.what of the lines sent to the game's log Handler; obj is the text. */
    public static final int MSG_LOG = 111;

    private static final String HANDLER_TAG = "evtelix_handler";

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs msg and, when handler is not null, sends it Message(what = 111, obj = msg).
     */
    public static void logHandler(Handler handler, String msg) {
        Log.i(HANDLER_TAG, String.valueOf(msg));
        if (handler != null) {
            // obtainMessage takes a Message from the shared pool; sendMessage queues it on the
            // Handler's looper thread, so the receiver handles it later, not during this call.
            Message message = handler.obtainMessage(MSG_LOG, msg);
            handler.sendMessage(message);
        }
    }
}
