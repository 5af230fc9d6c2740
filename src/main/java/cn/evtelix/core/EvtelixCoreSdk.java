/*
 * Serves as a process-wide entry point that forwards login, payment, exit-view, init-info sync and
 * activity lifecycle calls to one EvtelixSdkImpl, which is created together with the instance. Its
 * own state is the init info kept from init, the times of the last login, re-login and accepted
 * payment calls, a public flag, and the log handler it sets on Logcat. Payment calls are
 * rate-limited here before they reach the implementation, while the other calls pass straight
 * through.
 */
package cn.evtelix.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Logger;

// 后狼实际工作的类，建议单例调用
public class EvtelixCoreSdk {
    /**
     * volatile makes the instance written inside the lock visible to threads that pass the first,
     * unsynchronized null check, so none of them can see a half-built object.
     */
    private static volatile EvtelixCoreSdk mInstance;
    private SdkInitInfo mInitInfo;
    private EvtelixSdkImpl mSdkImpl;
    private long clickLoginTime = 0;
    private long clickReLoginTime = 0;
    private long clickPayTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted pay calls.
     */
    private static final int INVOKE_INTERVAL = 1000;
    public boolean hideCenterSwitchAccount = false;

    private EvtelixCoreSdk() {
        mSdkImpl = new EvtelixSdkImpl();
    }

    public static EvtelixCoreSdk getInstance() {
        if (mInstance == null) {
            synchronized (EvtelixCoreSdk.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mInstance == null) {
                    mInstance = new EvtelixCoreSdk();
                }
            }
        }
        return mInstance;
    }

    // 获取 SdkInitInfo
    public SdkInitInfo getSdkInitInfo() {
        // Returns null until init has been called.
        return mInitInfo;
    }

    // 是否有退出界面
    public boolean hasExitView(Activity activity) {
        return mSdkImpl.hasExitView(activity);
    }

    // 初始化
    public void init(Activity activity, SdkInitInfo initInfo, EvtelixCallback callback, boolean isDebug) {
        // The info is stored before the implementation starts, so getSdkInitInfo already returns
        // it while init is running.
        mInitInfo = initInfo;
        mSdkImpl.init(activity, callback, isDebug);
    }

    // 设置日志 Handler
    public void logHandler(Handler handler) {
        // This assigns a static field, so the handler applies to Logcat across the whole process
        // rather than to this instance alone.
        Logcat.handler = handler;
    }

    // 登录
    public void login(Activity activity) {
        clickLoginTime = System.currentTimeMillis();
        mSdkImpl.login(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    public void onDestroy(Activity activity) {
        mSdkImpl.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mSdkImpl.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        mSdkImpl.onPause(activity);
    }

    public void onReStart(Activity activity) {
        mSdkImpl.onReStart(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity, boolean isRestart) {
        mSdkImpl.onResume(activity, isRestart);
    }

    public void onStart(Activity activity) {
        mSdkImpl.onStart(activity);
    }

    public void onStop(Activity activity) {
        mSdkImpl.onStop(activity);
    }

    // 充值
    public void pay(Activity activity, GameChargeInfo gameChargeInfo) {
        // clickPayTime starts at 0, so the first call always passes. A second call 400 ms after an
        // accepted one gives 400 < 1000, so it is dropped and the timestamp is not updated, which
        // means the window counts from the last accepted call.
        if ((System.currentTimeMillis() - clickPayTime) < INVOKE_INTERVAL) {
            Logcat.e("调用充值间隔太快");
            return;
        }
        clickPayTime = System.currentTimeMillis();
        mSdkImpl.pay(activity, gameChargeInfo);
    }

    // 切换帐号
    public void reLogin(Activity activity) {
        clickReLoginTime = System.currentTimeMillis();
        mSdkImpl.reLogin(activity);
    }

    // 显示退出界面
    public void showExitView(Activity activity) {
        mSdkImpl.showExitView(activity);
    }

    // 同步初始化信息
    public void sysInitInfo(String data) {
        Logger.d("EvtelixCoreSdk sysInitInfo");
        mSdkImpl.sysInitInfo(data);
    }

}
