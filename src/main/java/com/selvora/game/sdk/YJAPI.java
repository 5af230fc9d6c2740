/*
 * A process-wide facade that forwards each SDK operation to one presenter, created once with the
 * singleton. A game typically calls setInitConfig, which returns this so it can be chained, then
 * initSDK. Login, pay and the other account calls follow, and the host Activity forwards its
 * lifecycle, activity-result and permission-result callbacks through the matching methods. initSDK
 * and login are posted to the Activity's UI thread. pay and login first drop rapid repeat taps.
 * requestPermission converts the caller's int request code to the string form the presenter takes,
 * and converts it back for the callback.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;

/**
 * sdk核心调用类 该类封装了对sdk的所有操作
 * <p>
 */
public class YJAPI {
    /**
     * These codes are passed unchanged to setScreenOrientation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;    //竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;   //横屏
    public static final int SCREEN_ORIENTATION_AUTO = 2;        //自适应

    /**
     * Created lazily inside getInstance under the class lock and never reset, so every caller
     * shares one instance and its presenter.
     */
    private static YJAPI singleton = null;
    /**
     * Assigned once in the constructor and never replaced; every instance method delegates to it.
     */
    private IPresenter mPresenter;


    private YJAPI() {
        mPresenter = new SDKPresentImpl();
    }

    public static YJAPI getInstance() {
        // Checking and assigning under the class lock stops two threads that both see null from
        // building two instances with two presenters.
        synchronized (YJAPI.class) {
            if (singleton == null)
                singleton = new YJAPI();
        }
        return singleton;
    }

    /**
     * Returning this allows a chain such as getInstance().setInitConfig(config).initSDK(activity,
     * callback).
     */
    public YJAPI setInitConfig(InitConfig config) {
        mPresenter.setInitConfig(config);
        return this;
    }

    public void initSDK(@NonNull final Activity activity, final SDKCallBack listener) {
        // runOnUiThread runs the task at once when called on the UI thread, and otherwise queues
        // it. Called from another thread, initSDK can therefore return before init has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.init(activity, listener);
            }
        });
    }

    /**
     * 设置app包名横竖屏配置，如果不设置默认为自适应
     *
     * @param mode 取值：
     *             <a>{@link this#SCREEN_ORIENTATION_PORTRAIT }</a><br>
     *             <a>{@link this#SCREEN_ORIENTATION_LANDSCAPE }</a><br>
     *             <a>{@link this#SCREEN_ORIENTATION_AUTO }</a>
     */
    public void setScreenOrientation(int mode) {
        mPresenter.setScreenOrientation(mode);
    }

    /**
     * 判断是否是登录状态
     */
    public boolean isLogged() {
        return mPresenter.isLogged();
    }

    /**
     * 设置sdk 日志提示
     *
     * @param isDebug false 不打印sdk日志 true 打印sdk 日志
     */
    public void setLogDebug(boolean isDebug) {
        mPresenter.setDebug(isDebug);
    }


    /**
     * 支付
     *
     * @param payParams 支付参数
     */
    public synchronized void pay(@NonNull Activity activity, YJPayParams payParams) {
        // A tap that Utils.isFastDoubleClick flags as a repeat is dropped with a warning, and the
        // presenter is never reached. The method lock keeps two threads from interleaving this
        // check with the pay call.
        if (Utils.isFastDoubleClick(activity)) {
            Log.w("click interval is fast");
            return;
        }

        mPresenter.pay(activity, payParams);
    }

    /**
     * 登录
     */
    public synchronized void login(@NonNull final Activity activity) {
        // Repeat taps are dropped silently here. Login is only posted to the UI thread, so the
        // method lock covers the check and the posting but not the login itself.
        if (Utils.isFastDoubleClick(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.login(activity);
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        mPresenter.switchAccount(activity);
    }

    /**
     * 注销
     */
    public void logout(@NonNull Activity activity) {
        mPresenter.logout(activity);
    }


    public void exit(@NonNull Activity activity) {
        mPresenter.exit(activity);
    }


    public int getGameId() {
        return mPresenter.getGameId();
    }

    /**
     * 获取游戏服务器登录请求
     */
    public String getGameLoginUrl(String url) {
        return mPresenter.getGameLoginUrl(url);
    }



    public String getUid() {
        // A null token gives a null uid. Otherwise the user id is concatenated onto an empty
        // string to form its decimal text, so an id of 12345 becomes "12345".
        return mPresenter.getToken() == null ? null : "" + mPresenter.getToken().getUserID();
    }


    public void showAd(Activity activity, int place, AdOptions options, AdListener listener) {
        mPresenter.showAd(activity, place, options, listener);
    }

    /**
     * The lifecycle methods below only forward to the presenter; the host Activity calls each one
     * from its own callback of the same name.
     */
    public void onCreate(Activity activity) {
        mPresenter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mPresenter.onStart(activity);
    }

    public void onPause(Activity activity) {
        mPresenter.onPause(activity);
    }

    public void onResume(Activity activity) {
        mPresenter.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mPresenter.onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        mPresenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPresenter.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        mPresenter.onRestart(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mPresenter.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mPresenter.onSaveInstanceState(activity, outState);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public boolean hasPermission(String permission) {
        return mPresenter.hasPermission(permission);
    }

    /**
     * 权限请求
     */
    public void requestPermission(Activity activity, int reqCode, final PermissionGrantedCallback callback, String... permissions) {
        // With a null callback, the presenter receives a null helper callback, and no result is
        // reported back.
        PermissionHelper.PermissionGrantedCallback helperCallback = null;
        if (callback != null) {
            // The presenter works with string request codes, so a code of 7 goes in as "7" and
            // comes back through Integer.valueOf as 7. The permissions array the helper passes is
            // not handed on.
            helperCallback = new PermissionHelper.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted(String reqCode, String... permissions) {
                    callback.onPermissionGranted(Integer.valueOf(reqCode));
                }
            };
        }
        mPresenter.requestPermission(activity, String.valueOf(reqCode), helperCallback, permissions);
    }

    /**
     * Hands the system's permission result to the presenter; this facade does not read the grant
     * results itself.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    public void handleIntent(Activity activity) {
        mPresenter.handleIntent(activity);
    }

    public void submitExtendData(Activity activity, YJUserExtraData data) {
        mPresenter.submitExtendData(activity, data);
    }


    /**
     * 如果需要调用sdk的其他方法可以这里调用
     */
    public Object call(String methodName, Object... args) {
        // Passes the method name and arguments unchanged and returns whatever the presenter gives
        // back.
        return mPresenter.call(methodName, args);
    }


    /**
     * Game-facing form of the permission callback, carrying only the int request code given to
     * requestPermission.
     */
    public interface PermissionGrantedCallback {
        void onPermissionGranted(int reqCode);
    }


    /**
     * sdk初始化回调
     */
    public interface SDKCallBack {
        /**
         * 退出
         */
        void onExit();

        /**
         * 初始化回调
         *
         * @param status 状态
         */
        void onInitResult(int status);

        /**
         * 登录回调
         *
         * @param token 账号信息
         */
        void onLoginResult(YJToken token);

        /**
         * 注销
         */
        void onLogoutResult(int status);

        void onPayResult(int status);


    }

}
