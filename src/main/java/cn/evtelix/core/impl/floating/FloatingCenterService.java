/*
 * Bound service that holds the game activity and a lazily built FloatingWindow. The manager hands
 * it the activity through initFloatingWindowService when the binder connects, and attach, detach
 * and destroy then drive the window. The window reports menu events through
 * mFloatingWindowCallback: expanding opens FloatingCenterActivity and dismissing asks the manager
 * to show the ball again.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ImageView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.ui.floating.FloatingWindow;
import cn.evtelix.core.ui.floating.FloatingWindowCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.ResUtils;

public class FloatingCenterService extends Service {

    private Activity mActivity;
    private FloatingWindow mFloatingWindow = null;

    public void attach() {
        // Nothing is shown before the SDK init info exists. The window is built once, with the
        // activity from initFloatingWindowService, and reused on later calls.
        if (EvtelixCoreSdk.getInstance().getSdkInitInfo() == null)
            return;
        if (mFloatingWindow == null) {
            Logger.i("mFloatingWindow null");
            mFloatingWindow = new FloatingWindow(mActivity, mFloatingWindowCallback);
        }
        Logger.i("mFloatingWindow not null");
        mFloatingWindow.attach();
    }

    public void destroy() {
        if (mFloatingWindow != null) {
            mFloatingWindow.destroy();
            // Cleared so that the next attach builds a new window.
            mFloatingWindow = null;
        }
    }

    public void detach() {
        if (mFloatingWindow != null) {
            // Keeps the window object, so a later attach reuses it.
            mFloatingWindow.detach();
        }
    }


    public FloatingWindowCallback getmFloatingWindowCallback() {
        return mFloatingWindowCallback;
    }

    FloatingWindowCallback mFloatingWindowCallback = new FloatingWindowCallback() {

        @Override
        public void onDismissMenu() {
            // Calls onlyAttach rather than attach, so the ball comes back without the login and
            // buoy checks.
            FloatingCenterManager.getInstance(mActivity).onlyAttach();
        }

        @Override
        public void onExpandMenu(boolean dragging) {
            FloatingCenterActivity.start(mActivity);
        }

        @Override
        public void onUpdateBallView(ImageView ball, boolean showRedDot, boolean expand) {
            // Sets the same icon whatever the red-dot and expand flags are.
            ball.setBackgroundResource(ResUtils.getResId(mActivity, "hl_icon_hover", "drawable"));
        }

        @Override
        public void onUpdateRedDotView(ImageView redDot) {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one of them returns this service instance.
        return new WavesCenterFloatingServiceBinder();
    }

    public void initFloatingWindowService(Activity activity) {
        // The manager calls this on connection, before its pending attach, so the window and the
        // callbacks use this activity.
        mActivity = activity;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class WavesCenterFloatingServiceBinder extends Binder {
        FloatingCenterService getService() {
            return FloatingCenterService.this;
        }
    }
}
