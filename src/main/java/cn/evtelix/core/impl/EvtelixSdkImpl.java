/*
 * Core SDK entry point that the game calls. init checks its arguments, stores the activity and
 * callback, and builds the callback helper. sysInitInfo marks setup as done once non-empty server
 * data has been parsed, and only then does login open the login screen or try one-tap login. Login
 * state, the session, the parsed init data and the minor flag are static and shared by all
 * instances, while isInitSuccess belongs to each instance. Most lifecycle methods only record the
 * latest activity; onResume, onPause and onDestroy attach, detach and destroy the floating entry,
 * and the exit dialog reports back through the stored callback.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.impl.login.onelogin.OneLoginUtils;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.ui.dialog.DialogHelper;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.core.utils.ClassUtils;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *============================
 * 厚朗SDK对外接口实现类
 *============================
 */
public class EvtelixSdkImpl {

    /**
     * Static, so every instance sees the same value; pay reads it to refuse in-SDK orders before
     * login.
     */
    public static boolean isLoginSuccess = false;// 当前是否已登录

    public EvtelixSdkImplCallback mEvtelixSdkImplCallback;

    private Activity mActivity;
    private EvtelixCallback mCoreBack;
    /**
     * Set here only by sysInitInfo; login returns early with only a log while it is false.
     */
    public boolean isInitSuccess = false; //SDK初始化状态,true为初始化成功，初始化失败并设为false
    public static boolean limitPeople = false;//未成年人标志
    /**
     * login creates an empty Session when this is null, and reLogin clears it to null.
     */
    public static Session session;
    /**
     * Replaced on each successful sysInitInfo and left as it was when the data is empty.
     */
    public static InitBean initBean;

    /**
     * The exit dialog currently shown; the confirm handler clears it after dismissing.
     */
    private TipsDialog exitTipsDialog;

    /**
     * Returns true whatever activity is passed, telling the caller to use showExitView.
     */
    public boolean hasExitView(Activity activity) {
        // 如果这个方法什么都不实现请放回false .否则需要调用EvtelixCallback.exitOnFinish().如下面showExitView方法所示
        return true;
    }

    public void init(final Activity activity, EvtelixCallback listener, boolean isTestMode) {
        // The listener is checked first because without it there is no way to report failure; a
        // null activity is then reported as -1 through initOnFinish.
        if (listener == null) {
            Logcat.i("EvtelixCoreSdk初始化失败，Activity或HLCoreCallback不能为null");
            return;
        }
        if (activity == null) {
            Logcat.i("EvtelixCoreSdk初始化失败，Activity不能为null");
            listener.initOnFinish(-1, "EvtelixCoreSdk初始化失败，Activity不能为null");
            return;
        }

        // Fields are assigned only after both checks pass, so a failed call keeps the earlier
        // activity and callback.
        mCoreBack = listener;
        mActivity = activity;
        /**
         * 初始化时储存当前的sdk模式是否是测试模式，控制台日志是否输出
         */
        Logcat.DEBUG = isTestMode;

        // A fresh callback helper is built on each successful init, tied to this instance, the
        // activity and the callback.
        mEvtelixSdkImplCallback = new EvtelixSdkImplCallback(activity, this, mCoreBack);
        // 预初始化一键登录
        OneLoginUtils.init(activity);
    }

    /**
     * 发起登陆操作
     */
    public void login(final Activity activity) {
        // isInitSuccess comes from sysInitInfo, not from init, so calling login right after init
        // does nothing until the init data has arrived.
        if (!isInitSuccess) {
            Logcat.e("EvtelixCoreSdk未初始化或初始化失败，不能拉起登录");
            return;
        }
        if (activity == null) {
            Logcat.i("EvtelixCoreSdk拉起登录失败，Activity不能为null");
            return;
        }
        if (session == null) {
            session = new Session();
        }
        // Reads the last session through mActivity, the activity saved by init or the latest
        // lifecycle call, not through the activity argument.
        Session lastSession = SessionUtils.getInstance().getLocalLastSession(mActivity);
        // A stored token skips one-tap login and opens the login screen with TYPE_CHOOSE; every
        // other path uses TYPE_PHONE.
        if (null != lastSession && !TextUtils.isEmpty(lastSession.getToken())) {
            LoginActivity.start(activity, true, LoginActivity.TYPE_CHOOSE);
        } else {
            // Probes for the one-tap helper by class name, so one-tap login is tried only when
            // that class is present.
            boolean hasOneLoginLibrary = ClassUtils.isExits("com.ksc.onelogin.OneLoginHelper");
            // 一键登录：需要集成一键登录库且参数中开启
            if (hasOneLoginLibrary && ParamsUtils.getOneLogin(mActivity)) {
                Logger.i("onelogin");
                OneLoginUtils.login(activity, new OneLoginUtils.OnOneLoginCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // If token or process_id is missing, getString throws before any put, the
                        // catch only logs, and loginByOnePass still gets an empty map. With
                        // process_id "p1" and token "t9", accessToken becomes "p1 t9".
                        HashMap map = new HashMap<>();
                        try {
                            String uniqueId = jsonObject.optString("authcode");
                            String token = jsonObject.getString("token");
                            String processId = jsonObject.getString("process_id");
                            map.put("uniqueId", uniqueId);
                            map.put("accessToken", processId + " " + token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EvtelixSdkImplCallback.loginByOnePass(activity, map, new EvtelixSdkImplCallback.OnePassLoginCallBack() {
                            @Override
                            public void onSuccess() {
                                Logger.i("onePassLogin Success");
                            }

                            @Override
                            public void onFailed() {
                                // A failed one-pass login falls back to the phone screen with
                                // true. A one-tap failure or a switch of account opens the same
                                // screen with false.
                                LoginActivity.start(activity, true, LoginActivity.TYPE_PHONE);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        Logger.e(message);
                        LoginActivity.start(activity, false, LoginActivity.TYPE_PHONE);
                    }

                    @Override
                    public void onSwitchAccount() {
                        LoginActivity.start(activity, false, LoginActivity.TYPE_PHONE);
                    }
                });
            } else {
                Logger.i("onelogin is false");
                LoginActivity.start(activity, true, LoginActivity.TYPE_PHONE);
            }
        }
    }

    /**
     * 退出接口，游戏如有退出事情需要处理，请在这里处理.
     */
    public void showExitView(Activity activity) {
        // The dialog is built on the given activity, which also becomes the saved mActivity.
        mActivity = activity;
        exitTipsDialog = DialogHelper.newExitDialog(mActivity, new View.OnClickListener() {//游戏确认退出
            @Override
            public void onClick(View v) {
                // Clearing the field after dismiss means the next showExitView builds a new
                // dialog; 0 tells the game to quit.
                if (exitTipsDialog != null) {
                    exitTipsDialog.dismiss();
                    exitTipsDialog = null;
                }
                if (mCoreBack != null) {
                    mCoreBack.exitOnFinish(0, "退出游戏");
                }
            }
        }, new View.OnClickListener() {//游戏取消 继续游戏
            @Override
            public void onClick(View v) {
                // The cancel path keeps the dialog reference and reports -1 so the game carries
                // on.
                if (exitTipsDialog != null && exitTipsDialog.isShowing()) {
                    exitTipsDialog.cancel();
                }
                if (mCoreBack != null) {
                    mCoreBack.exitOnFinish(-1, "继续游戏");
                }
            }
        });
        exitTipsDialog.show();
    }

    /**
     * 需要处理 activity的生命周期的情况 将下面方法fragment中拷贝到进行处理的activity中
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logcat.i("EvtelixCoreSdk.onActivityResult");
        this.mActivity = activity;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logcat.i("EvtelixCoreSdk.onConfigurationChanged");
        this.mActivity = activity;
    }

    public void onDestroy(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onDestroy");
        this.mActivity = activity;
        // Uses mActivity, which the line above has just set to the argument.
        FloatingCenterManager.getInstance(mActivity).destroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Logcat.i("EvtelixCoreSdk.onNewIntent");
        this.mActivity = activity;
    }

    /**
     * Detaches the floating entry, the counterpart of the attach in onResume.
     */
    public void onPause(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onPause");
        this.mActivity = activity;

        //关闭浮动入口
        FloatingCenterManager.getInstance(mActivity).detach();

    }

    public void onReStart(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onReStart");
        this.mActivity = activity;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logcat.i("EvtelixCoreSdk.onRequestPermissionsResult");
        this.mActivity = activity;
    }

    /**
     * The floating entry is attached only when the caller passes isInit as true.
     */
    public void onResume(Activity activity, boolean isInit) {
        Logcat.i("EvtelixCoreSdk.onResume " + isInit);
        this.mActivity = activity;
        //开启浮动入口
        if (isInit) {
            FloatingCenterManager.getInstance(mActivity).attach();
        }
    }

    public void onStart(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onStart");
        this.mActivity = activity;
    }

    public void onStop(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onStop");
        this.mActivity = activity;
    }

    public void pay(Activity activity, GameChargeInfo gameChargeInfo) {
        if (activity == null) {
            Logcat.i("EvtelixCoreSdk拉起支付失败，Activity不能为null");
            return;
        }
        if (gameChargeInfo == null) {
            Logcat.i("EvtelixCoreSdk拉起支付失败，SdkPayInfo不能为null");
            return;
        }

        // Login is required only when payInside is exactly "0"; any other value, null included,
        // skips the login check.
        if ("0".equals(gameChargeInfo.getPayInside()) && !EvtelixSdkImpl.isLoginSuccess) {
            Logcat.i("EvtelixCoreSdk拉起支付失败，登录失败或未登录");
            Toast.toastInfo(activity, "请先登录成功再发起充值");
            return;
        }


        // Only the order id and the channel notify URL are passed on; the other GameChargeInfo
        // fields are not used here.
        EvtelixSdkImplCallback.doPay(activity, gameChargeInfo.getOrderId(), gameChargeInfo.getChannelNotifyUrl());
    }

    /**
     * 热登录调用此方法重新登录下就行了
     */
    public void reLogin(Activity activity) {
        // Clears the static session and calls cancelUserHeartWork before the phone login screen
        // opens; isLoginSuccess is not reset here.
        session = null;
        EvtelixSdkImplCallback.cancelUserHeartWork();
        LoginActivity.start(activity, false, LoginActivity.TYPE_PHONE);
    }

    /****************************************厚朗sdk 内部方法   ****************************************/
    /**
     * 设置sdk初始化的返回数据
     */
    public void sysInitInfo(String data) {
        Logcat.d("sysInitInfo : " + data);
        // Both "" and "{}" count as empty: they set isInitSuccess to false and keep the previous
        // initBean. Any other string goes to InitBean.toBean and marks success whatever it
        // contains.
        if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
            initBean = InitBean.toBean(data);
            isInitSuccess = true;
        } else {
            isInitSuccess = false;
            Logcat.e("初始化异常，初始化信息为空");
        }
    }

}
