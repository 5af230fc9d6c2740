/*
 * Drives one app-wide countdown through main-looper messages that queue themselves again. start
 * resets the count and queues the first tick. Each tick takes a second off, queues the next tick
 * while time remains, and reports the new value to whichever callback is current. The queued
 * message itself is the running state, read by isRunning.
 */
package cn.evtelix.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The one shared 60 s countdown before an SMS code may be sent again. Ticks run on the main
 * looper once a second: 59 down to 1, then a last tick of 0 after which isRunning is false.
 */
public class TimeDownHelper {

    private static final int TOTAL_SECONDS = 60;
    private static final long INTERVAL_MS = 1000;
    private static final int MSG_TICK = 1;

    /**
     * Volatile because resetCallback may swap it between ticks; the tick reads it once and uses
     * that value for its call.
     */
    private static volatile TimeCallback callback;
    private static int secondsLeft;

    /**
     * The countdown is running exactly while a tick is queued, so there is no flag to get out of
     * step with the queue.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_TICK) {
                return false;
            }
            // Trace: start sets 60, the first tick after 1 s makes it 59, and the sixtieth tick,
            // 60 s in, makes it 0.
            secondsLeft--;
            // The next tick is queued before notifying, so inside onTime isRunning is true for 59
            // down to 1 and already false for 0.
            if (secondsLeft > 0) {
                handler.sendEmptyMessageDelayed(MSG_TICK, INTERVAL_MS);
            }
            TimeCallback current = callback;
            if (current != null) {
                current.onTime(secondsLeft);
            }
            return true;
        }
    });

    public interface TimeCallback {
        void onTime(int times);
    }

    /**
     * Starts the countdown from 60 s. Called while one is running, it starts over with the new
     * callback.
     */
    public static void start(TimeCallback timeCallback) {
        // Dropping any pending tick first keeps two tick chains from counting down the same field.
        handler.removeMessages(MSG_TICK);
        callback = timeCallback;
        secondsLeft = TOTAL_SECONDS;
        handler.sendEmptyMessageDelayed(MSG_TICK, INTERVAL_MS);
    }

    public static boolean isRunning() {
        return handler.hasMessages(MSG_TICK);
    }

    /**
     * Sends the remaining ticks to another callback without restarting the count.
     */
    public static void resetCallback(TimeCallback timeCallback) {
        callback = timeCallback;
    }
}
