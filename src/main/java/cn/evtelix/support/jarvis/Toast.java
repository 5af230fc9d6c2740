/*
 * Sends all SDK toasts through one short-duration show path and adds a variant that shows only
 * when the app's debuggable flag is set.
 */
package cn.evtelix.support.jarvis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Short toasts that may be asked for from any thread: off the main thread the toast is posted to
 * the main looper.
 */
public class Toast {

    private static final String TAG = "evtelix_support";

    public static void toastInfo(final Context context, final String msg) {
        // Request callbacks can arrive after their screen is gone (getActivity() null).
        if (context == null) {
            LogRvds.e(TAG, "toastInfo without context: " + msg);
            return;
        }
        // Comparing Loopers identifies the main thread; a worker thread that has its own Looper
        // still takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg);
        } else {
            // Posting queues the toast behind main-thread work that is already pending, so it can
            // appear later than a direct call would.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg);
                }
            });
        }
    }

    /**
     * Shown only in a debuggable build.
     */
    public static void toastDebugInfo(Context context, String msg) {
        if (OwnDebugUtils.isOwnDebug(context)) {
            toastInfo(context, msg);
        }
    }

    /**
     * The fully qualified name is needed because this class has the same simple name as
     * android.widget.Toast.
     */
    private static void show(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
