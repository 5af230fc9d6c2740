/*
 * A lazily created singleton that the game calls for SDK functions, and most public methods pass
 * their arguments by method name through FuseManager's reflective call or callback to an
 * implementation object loaded at runtime. That object is loaded by the first of
 * attachBaseContext, getEvtelixPackageConfig, init or initApplication, all through getFuseManager;
 * the other methods assume it is loaded, and with nothing loaded a forwarded call only logs an
 * error. init goes through initFuseSdk, which forwards once until setDoFuseInitFalse clears its
 * flag. login, reLogin and pay record click times, so reLogin and pay calls closer together than
 * CLICK_INTERVAL are dropped.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.FuseFunctionName;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IPermissionCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.PermissionUtil;

import java.util.List;

/**
 * SDK对外接口
 */

public class EvtelixPlaySdk {

    //点击游戏相关功能需要保持间隔
    private final static int CLICK_INTERVAL = 1500;
    //handler消息code
    private static final int CODE_DO_FUSE_INIT = 100;
    private static final int CODE_3K_LOAD_OK = 200;
    private static final int CODE_3K_LOAD_ERR = 201;
    private static final int CODE_PLUGIN_UPDATE = 202;
    //调用过一次的fuse_init不再调用
    //是否已执行混淆包初始化
    private boolean isDoFuseInit;
    //是否已执行销毁
    private boolean isDestroy;
    //单例
    private static volatile EvtelixPlaySdk mInstance;
    //游戏activity
    private Activity mActivity;
    //单例上下文
    private Context mContext;
    //初始化
    private GameInitInfo mInitInfo;
    //回调
    private IGameSdkCallback mGameCallback;
    //混淆包实例
    private Object mFuseManager = null;
    //渠道id
    private int channelId;
    /**
     * Time of the last login call in milliseconds; it starts at 0, so the first reLogin is never
     * blocked by it.
     */
    private long clickLoginTime = 0;
    /**
     * Time of the last reLogin that was accepted, not of every attempt.
     */
    private long clickReLoginTime = 0;
    /**
     * Time of the last pay that was accepted; it starts at 0, so the first pay always passes.
     */
    private long clickPayTime = 0;

    String processName = null;

    /**
     * Private, so the only instance is the one created by getInstance.
     */
    private EvtelixPlaySdk() {
    }

    /**
     * 获得单例
     */
    public static EvtelixPlaySdk getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one; volatile makes
        // the finished reference visible to other threads.
        if (mInstance == null) {
            synchronized (EvtelixPlaySdk.class) {
                if (mInstance == null) {
                    mInstance = new EvtelixPlaySdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread must have one or construction throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler does nothing but this check, so no message code is acted on here.
            if (isDestroy) {
                return;
            }

        }
    };

    /**
     * 混淆包初始化入口
     * 游戏 Application 的 attachBaseContext() 回调中调用
     *
     * @param application context 上下文
     * @param base        Context
     */
    public void attachBaseContext(Application application, Context base) {

        Logger.i("EvtelixPlaySDK attachApplication ...");

        // If an earlier load failed, mFuseManager is still null and this entry point tries to load
        // again.
        if (mFuseManager == null) {
            mFuseManager = getFuseManager(base);
        }

        // Forwarded even when loading failed; FuseManager.call then only logs the error.
        FuseManager.call(FuseFunctionName.attachBaseContext,
                new Class[]{Application.class, Context.class},
                new Object[]{application, base});
    }

    /**
     * 动态申请权限接口
     *
     * @param activity     游戏主界面
     * @param scope        游戏申请的权限列表
     * @param callback     IPermission 回调函数
     * @param useUserScope true 申请传入的权限列表
     *                     false 改为申请SDK的危险权限列表
     *                     如果没有需要申请的权限，会直接回调 callback
     */
    public void checkPermission(Activity activity, String[] scope, IPermissionCallback callback, boolean useUserScope) {
        // A null activity, scope or callback returns silently, and the callback is not invoked.
        if (activity == null) {
            return;
        }
        if (scope == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // When useUserScope is false, the game's scope is discarded and replaced by the SDK's
        // list; if that list is null or empty, the callback gets null results at once and no
        // request is made.
        if (!useUserScope) {
            scope = PermissionUtil.getFuseSdkDangerousPermissions(activity);
            if (scope == null || scope.length == 0) {
                Logger.i("过来SDK公共权限后，没有需要申请的危险权限");
                //没有权限需要申请
                callback.checkPermissionResult(null, null);
                return;
            }
        }
        Logger.i("EvtelixPlaySDK checkPermission begin ...");
        //执行申请权限
        PermissionUtil.checkPermission(activity, scope, callback);
    }

    /**
     * 获得游戏环境配置
     *
     * @param context 上下文
     * @return 游戏配置实例
     */
    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        if (mFuseManager == null) {
            mFuseManager = getFuseManager(context);
        }
        // Returns null when nothing is loaded or the call throws, because callback returns null on
        // any exception and the cast accepts null.
        return (EvtelixPackageConfig) FuseManager.callback(FuseFunctionName.getEvtelixPackageConfig,
                new Class[]{Context.class},
                new Object[]{context});
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param initInfo 游戏信息
     * @param callback 初始化回调
     */
    public void init(Activity context, GameInitInfo initInfo, IGameSdkCallback callback) {
        Logger.i("EvtelixPlaySDK init ...");
        mContext = context.getApplicationContext();

        // Loading must come before initFuseSdk, because FuseManager.call needs the loaded class;
        // without it, the forwarded init would only log an error.
        if (mFuseManager == null) {
            mFuseManager = getFuseManager(context);
        }

        // 初始化fuse
        initFuseSdk(context, initInfo, callback);
    }

    /**
     * 游戏主Activity初始化 sdk 活动页面
     *
     * @param activity 游戏主Activity
     * @param iWelcome 欢迎页面
     */
    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        Logger.i("EvtelixPlaySDK initWelcomeActivity ...");
        // This does not load the manager. One of attachBaseContext, initApplication,
        // getEvtelixPackageConfig or init must have run first.
        if (mFuseManager == null){
            return;
        }
        FuseManager.call(FuseFunctionName.initWelcomeActivity,
                new Class[]{Activity.class, IWelcome.class},
                new Object[]{activity, iWelcome});
    }

    /**
     * 主app初始化入口
     * 游戏 Application 的 onCreate() 回调中调用
     *
     * @param application 游戏的application实例
     */
    public void initApplication(Application application) {
        Logger.i("EvtelixPlaySDK initApplication ...");
        if (mFuseManager == null) {
            mFuseManager = getFuseManager(application);
        }
        FuseManager.call(FuseFunctionName.initApplication,
                new Class[]{Application.class},
                new Object[]{application});
    }

    /**
     * 加载视频广告
     */
    public void loadAdVideo(Activity activity, GameAdInfo gameAdInfo, IAdLoadCallback iAdLoadCallback) {
        // No load attempt here; with nothing loaded, the call only logs an error and nothing in
        // this class invokes iAdLoadCallback.
        Logger.i("loadAdVideo by" + getClass().getSimpleName());
        FuseManager.call(FuseFunctionName.loadAdVideo,
                new Class[]{Activity.class, GameAdInfo.class, IAdLoadCallback.class},
                new Object[]{activity, gameAdInfo, iAdLoadCallback});
    }

    /**
     * 初始化执行日志回调入口
     */
    public void logHandler(Handler handler) {
        // Stored in Logger's static field, which replaces any handler set earlier.
        Logger.handler = handler;
    }

    /**
     * 登录授权
     */
    public void login(Activity activity) {
        // Unlike most forwarders, login refuses to run before the implementation is loaded, and it
        // is the only one that logs a specific error for this.
        if (mFuseManager == null) {
            Logger.e("login error ... FuseManager is null");
            return;
        }
        // Recorded before forwarding, so a reLogin within CLICK_INTERVAL of this moment is refused
        // even if the forwarded login fails.
        clickLoginTime = System.currentTimeMillis();//记录点击事件
        Logger.i("EvtelixPlaySDK login ...");
        // Both version lookups go through callback, so a failed lookup logs the text null and does
        // not throw.
        Logger.i("当前聚合版本：" + getCurrentFuseVersionName());
        Logger.i("当前SDK版本：" + getCurrentChannelVersion());
        FuseManager.call(FuseFunctionName.login,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 在Activity的onCreate()方法中调用
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The lifecycle forwarders from here to onConfigurationChanged do no loading or checks;
        // each passes its arguments directly to the implementation method named by the
        // FuseFunctionName constant.
        FuseManager.call(FuseFunctionName.onCreate,
                new Class[]{Activity.class, Bundle.class},
                new Object[]{activity, savedInstanceState});
    }

    /**
     * 调用onStart 回调需在onStart()方法中调用
     */
    public void onStart(Activity activity) {
        FuseManager.call(FuseFunctionName.onStart,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用onRestart 回调需在onRestart()方法中调用
     */
    public void onReStart(Activity activity) {
        // The public method is named onReStart, but the forwarded name constant is onRestart.
        FuseManager.call(FuseFunctionName.onRestart,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用onResume 回调需在onResume()方法中调用
     */
    public void onResume(Activity activity) {
        FuseManager.call(FuseFunctionName.onResume,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用onPause 回调需在onPause()方法中调用
     */
    public void onPause(Activity activity) {
        FuseManager.call(FuseFunctionName.onPause,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用onStop 回调， 需在onStop()方法中调用
     */
    public void onStop(Activity activity) {
        FuseManager.call(FuseFunctionName.onStop,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用 onDestroy 时调用该方法
     */
    public void onDestroy(Activity activity) {
        FuseManager.call(FuseFunctionName.onDestroy,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调用 onNewIntent 时调用该方法
     */
    public void onNewIntent(Activity activity, Intent intent) {
        FuseManager.call(FuseFunctionName.onNewIntent,
                new Class[]{Activity.class, Intent.class},
                new Object[]{activity, intent});
    }

    /**
     * 调用 onActivityResult 时调用该方法
     *
     * @param requestCode 请求code
     * @param resultCode  请求返回码
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("EvtelixPlaySdk onActivityResult");
        // requestCode and resultCode are autoboxed, and the method is looked up with
        // Integer.class, so the implementation must declare Integer parameters here, unlike
        // onRequestPermissionsResult, which is looked up with int.class.
        FuseManager.call(FuseFunctionName.onActivityResult,
                new Class[]{Activity.class, Integer.class, Integer.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    /**
     * 当横竖屏切换时调用 onConfigurationChanged 时，调用该方法
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FuseManager.call(FuseFunctionName.onConfigurationChanged,
                new Class[]{Activity.class, Configuration.class},
                new Object[]{activity, newConfig});
    }

    /**
     * 请求权限结果回调
     *
     * @param requestCode  请求Code
     * @param permissions  权限列表
     * @param grantResults 权限结果列表
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Looked up with int.class, so the implementation's requestCode must be a primitive int;
        // invoke unboxes the boxed argument.
        FuseManager.call(FuseFunctionName.onRequestPermissionsResult,
                new Class[]{Activity.class, int.class, String[].class, int[].class},
                new Object[]{activity, requestCode, permissions, grantResults});
    }

    /**
     * 显示隐私政策
     *
     * @param context 上下文
     */
    public void showPrivacyNoticeUrl(Context context) {
        // Uses callback but discards its result; any failure is printed and logged, not thrown to
        // the game.
        FuseManager.callback(FuseFunctionName.showPrivacyNoticeUrl,
                new Class[]{Context.class},
                new Object[]{context});
    }

    /**
     * 显示服务协议
     *
     * @param context 上下文
     */
    public void showServiceAgreementUrl(Context context) {
        FuseManager.callback(FuseFunctionName.showServiceAgreementUrl,
                new Class[]{Context.class},
                new Object[]{context});
    }

    /**
     * 提交游戏角色信息
     *
     * @param activity Activity
     * @param roleInfo 角色信息
     */
    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        Logger.i("EvtelixPlaySDK roleSignUpgrade ...");
        FuseManager.call(FuseFunctionName.submitRoleInfo,
                new Class[]{Activity.class, GameRoleInfo.class},
                new Object[]{activity, roleInfo});
    }

    /**
     * 当前是否有退出游戏界面（如无操作 直接退出游戏)
     *
     * @param context 游戏主Activity上下文
     * @return 返回值是 是否有退出界面 true允许退出，false无退出界面,不允许退出
     */
    public boolean hasExitView(Activity context) {
        // No result (the manager is not loaded or the target threw) counts as no exit view.
        return Boolean.TRUE.equals(FuseManager
                .callback(FuseFunctionName.hasExitView,
                        new Class[]{Activity.class},
                        new Object[]{context}));
    }

    /**
     * 显示退出游戏界面
     */
    public void showExitView(Activity activity) {
        FuseManager.call(FuseFunctionName.showExitView,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 切换登录接口
     */
    public void reLogin(Activity activity) {
        // There are two throttles: the call is dropped with only a log line if it comes within
        // 1500 ms of the last login or of the last accepted reLogin. For example, with login at
        // t=10000, a reLogin at t=11000 gives 1000 < 1500 and is refused, while one at t=11600
        // gives 1600 and passes this check.
        if ((System.currentTimeMillis() - clickLoginTime) < CLICK_INTERVAL) {
            Logger.e("调用登录接口后，调用切换账号接口间隔太短");
            return;
        }

        if ((System.currentTimeMillis() - clickReLoginTime) < CLICK_INTERVAL) {
            Logger.e("调用切换账号接口太频繁");
            return;
        }
        // Only accepted calls update the timestamp, so repeated refused taps do not extend the
        // wait.
        clickReLoginTime = System.currentTimeMillis();
        Logger.i("EvtelixPlaySDK reLogin ...");
        FuseManager.callback(FuseFunctionName.reLogin,
                new Class[]{Activity.class},
                new Object[]{activity});
    }

    /**
     * 调起充值界面函数
     */
    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        //防止频繁调用
        if ((System.currentTimeMillis() - clickPayTime) < CLICK_INTERVAL) {
            Logger.e("调用充值接口太频繁");
            return;
        }
        // Set before forwarding, so even a failed charge call blocks another pay for 1500 ms; for
        // example, pay at t=5000 refuses any pay until t=6500.
        clickPayTime = System.currentTimeMillis();
        Logger.i("EvtelixPlaySDK pay ...");
        // Forwarded under the name charge, not pay.
        FuseManager.callback(FuseFunctionName.charge,
                new Class[]{Activity.class, GameChargeInfo.class},
                new Object[]{activity, chargeInfo});
    }

    /**
     * 角色登录
     */
    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        Logger.i("EvtelixPlaySDK roleLogin ...");
        // Role events such as this one are forwarded with no throttle and no load check, unlike
        // pay and reLogin.
        FuseManager.call(FuseFunctionName.roleLogin,
                new Class[]{Activity.class, GameRoleInfo.class},
                new Object[]{activity, roleInfo});
    }

    /**
     * 创建角色回调
     */
    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        Logger.i("EvtelixPlaySDK roleCreate ...");
        FuseManager.call(FuseFunctionName.roleCreate,
                new Class[]{Activity.class, GameRoleInfo.class},
                new Object[]{activity, roleInfo});
    }

    /**
     * 角色升级回调
     */
    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        Logger.i("EvtelixPlaySDK roleUpgrade ...");
        FuseManager.call(FuseFunctionName.roleUpgrade,
                new Class[]{Activity.class, GameRoleInfo.class},
                new Object[]{activity, roleInfo});
    }

    /**
     * 初始化混淆包
     */
    private void initFuseSdk(Activity activity, GameInitInfo initInfo, IGameSdkCallback sdkCallback) {

        // The flag is set before forwarding, so a second init is blocked even if the first
        // forwarded call failed; only setDoFuseInitFalse lets init forward again.
        if (isDoFuseInit) {
            Logger.e("EvtelixPlaySDK initFuseSdk 已经执行，拦截此次调用");
            return;
        }

        Logger.i("EvtelixPlaySDK initFuseSdk ...");
        //本次执行初始化完成后，isDoFuseInit维持true
        isDoFuseInit = true;

        FuseManager.call(FuseFunctionName.initFuseSdk,
                new Class[]{Activity.class, GameInitInfo.class, IGameSdkCallback.class},
                new Object[]{activity, initInfo, sdkCallback});
    }

    /**
     * 获得fuse实例
     */
    private Object getFuseManager(Context context) {
        // This overwrites mContext with the given context whenever loading is attempted.
        mContext = context;
        // FuseManager also caches its instance, so a repeated initFuseManager returns the same
        // object; it only starts loading again after a failed load.
        if (mFuseManager == null) {
            mFuseManager = FuseManager.initFuseManager(context);
        }
        return mFuseManager;
    }

    /**
     * 获取当前聚合包版本号
     *
     * @return 聚合包版本号
     */
    private int getCurrentFuseVersionCode() {
        return (int) FuseManager.callback(FuseFunctionName.getCurrentFuseVersionCode,
                null,
                null);
    }


    /**
     * 获取当前聚合包版本名
     *
     * @return 聚合包版本名
     */
    private String getCurrentFuseVersionName() {
        return (String) FuseManager.callback(FuseFunctionName.getCurrentFuseVersionName,
                null,
                null);
    }

    /**
     * 获取当前SDK版本
     *
     * @return SDK版本号
     */
    private String getCurrentChannelVersion() {
        return (String) FuseManager.callback(FuseFunctionName.getCurrentChannelVersion,
                null,
                null);
    }

    //登录成功账户
    public String getCurrentUserId() {
        // Returns null when nothing is loaded or the call throws.
        return (String) FuseManager.callback(FuseFunctionName.getCurrentUserId,
                null,
                null);
    }

    /**
     * Clears the initFuseSdk guard so that the next init forwards again.
     */
    public void setDoFuseInitFalse() {
        isDoFuseInit = false;
    }

    /**
     * Finds this process's name by matching its pid among the processes that ActivityManager
     * reports as running. It returns null if that list is null, if no entry matches, or if the
     * matching name is empty.
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == android.os.Process.myPid()) {
                if (!TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }

        return null;
    }
}
