/*
 * Connects the game activity to FloatingCenterService, which draws the floating ball. One instance
 * is kept in statics and replaced whenever a different activity asks for it. init starts the
 * service and binds it through the application context, and the service reference arrives later in
 * mConnection. Because binding is asynchronous, attach and onlyAttach set needAttach while no
 * service is connected, and onServiceConnected performs that pending attach once. attach also
 * checks login, the session and the buoy setting before showing or hiding the ball, while
 * onlyAttach skips those checks.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;

public class FloatingCenterManager {
    /**
     * Static, so it tracks whichever activity built the latest instance; getInstance compares
     * against it by identity.
     */
    private static Activity mActivity;
    /**
     * Pending request to attach once the service connects; onServiceConnected clears it.
     */
    private static boolean needAttach;
    private static volatile FloatingCenterManager mInstance;
    /**
     * Set as soon as bindService is called, before the connection arrives; destroy reads it to
     * decide whether to unbind and stop.
     */
    private boolean isBindService;

    private Intent mIntent;
    private FloatingCenterService mService;

    private FloatingCenterManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * A different activity replaces the instance, and the old instance's binding is released. The
     * new one has no service reference and isBindService false, so its next attach or onlyAttach
     * binds again.
     */
    public static FloatingCenterManager getInstance(Activity activity) {
        if (mActivity != activity){
            if (mInstance != null && mInstance.isBindService) {
                activity.getApplicationContext().unbindService(mInstance.mConnection);
            }
            mInstance = new FloatingCenterManager(activity);
        }
        return mInstance;
    }

    public static FloatingCenterManager getmInstance() {
        return mInstance;
    }

    public void attach() {
        // With the service connected and SDK data loaded, the ball is shown only when the buoy is
        // enabled, a user id and session username exist and limitPeople is false. It is detached
        // when login data is missing or limitPeople is true. A logged-in user with is_show 0
        // matches neither branch, so the current state stays.
        if (mService != null && EvtelixCoreSdk.getInstance().getSdkInitInfo() != null && EvtelixSdkImpl.initBean != null) {
            if (EvtelixSdkImpl.initBean.initBuoy != null &&
                    EvtelixSdkImpl.initBean.initBuoy.is_show != 0
                    && !TextUtils.isEmpty(BackLoginInfo.getInstance().userId)
                    && EvtelixSdkImpl.session != null
                    && !TextUtils.isEmpty(EvtelixSdkImpl.session.getUsername())
                    && !EvtelixSdkImpl.limitPeople) {
                Logcat.i("mService attach");
                mService.attach();
            }
            if (TextUtils.isEmpty(BackLoginInfo.getInstance().userId)
                    || EvtelixSdkImpl.session == null
                    || TextUtils.isEmpty(EvtelixSdkImpl.session.getUsername())
                    || EvtelixSdkImpl.limitPeople){
                Logcat.i("mService detach");

                detach();
            }
        } else {
            // This branch covers a missing service, SDK init info or init bean. Without a user id
            // nothing happens. Otherwise the attach is deferred, and init binds only if no service
            // is connected yet, so a connected service with missing init data only sets
            // needAttach.
            if (TextUtils.isEmpty(BackLoginInfo.getInstance().userId)) {
                Logcat.i("尚未登录不初始化浮标");
                return;
            }else {
                Logcat.i("浮标服务未初始化");
                needAttach = true;
                Logcat.i("浮标服务try init");
                init();
            }
        }
    }

    public void destroy() {
        try {
            // Acts only after a service has connected. It removes the window, then unbinds and
            // also stops the started service, which unbinding alone would not end. Exceptions,
            // such as those from unbinding a connection that is no longer registered, are caught.
            if (mService != null) {
                mService.destroy();
                if (isBindService) {
                    if (mActivity !=null && mConnection !=null)
                    mActivity.getApplicationContext().unbindService(mConnection);
                    if (mActivity !=null && mConnection !=null)
                    mActivity.getApplicationContext().stopService(mIntent);
                    isBindService = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detach() {
        if (mService != null) {
            mService.detach();
        }
    }

    public FloatingCenterService getmService() {
        return mService;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the in-process WavesCenterFloatingServiceBinder, so the cast yields
            // the service object itself. The service receives the current static activity before
            // any pending attach runs.
            mService = ((FloatingCenterService.WavesCenterFloatingServiceBinder) service).getService();
            mService.initFloatingWindowService(mActivity);
            if (needAttach) {
                mService.attach();
                needAttach = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 初始化service
     */
    public void init() {
        if (mService == null) {
            // The service is both started and bound through the application context, so the
            // binding is not tied to this activity's context.
            mIntent = new Intent(mActivity.getApplicationContext(), FloatingCenterService.class);
            mActivity.getApplicationContext().startService(mIntent);
            mActivity.getApplicationContext().bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
            isBindService = true;
        }
    }

    public void onlyAttach(){
        if (mService == null) {
            init();
            // Sets needAttach so the connection callback shows the ball; unlike attach, this path
            // makes no login or buoy checks.
            needAttach = true;
        }else {
            Logger.i("only Attach");
            mService.attach();
        }
    }
}
