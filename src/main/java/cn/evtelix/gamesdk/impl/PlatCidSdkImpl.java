/*
 * Forwards the game's SDK calls to one IFuse implementation chosen by channel id when the object
 * is built. Optional features are forwarded only when that object also implements the matching
 * interface, such as IActivityCycle, IRole or ICloud; otherwise the call does nothing or returns
 * null or false. A few calls are further limited to certain channel ids held in channelId. The
 * remaining calls go straight to iFuse, so they need the factory to have found an implementation.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.evtelix.core.nat.Host;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IActivityCycle2;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.ICloud;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

/**
 * 类描述：所有平台功能接入点
 */
public class PlatCidSdkImpl {


    /**
     * Null when the factory could not load the channel's class; the instanceof checks then fail
     * and skip, while direct calls such as init, login or onDestroy throw NullPointerException.
     */
    private IFuse iFuse;
    private int channelId;

    /**
     * A null result is only logged, so construction always succeeds and the failure shows up
     * later, at the first direct call.
     */
    public PlatCidSdkImpl(Context context, int cid) {
        this.channelId = cid;
        this.iFuse = PlatCidGenerator.getPlatformInstance(context, cid);
        if (iFuse == null) {
            Logger.e("初始化失败,请检查渠道号和渠道包是否一致");
        }
    }

    public void attachBaseContext(Application application, Context context) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).attachBaseContext(application, context);
        }
    }



    public void initApplication(Application application) {
        Logger.e("========initApplication");
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).initApplication(application);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.e("========onCreate");
        // onCreate is the one lifecycle call guarded by IActivityCycle2 instead of IActivityCycle,
        // so an implementation must implement IActivityCycle2 to receive it.
        if (iFuse instanceof IActivityCycle2) {
            ((IActivityCycle2) iFuse).onCreate(activity, savedInstanceState);
        }
    }

    public void onReStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onReStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onResume(activity);
        }
        
    }

    public void onPause(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // Unlike the other lifecycle calls this needs no instanceof check, because onDestroy is
        // declared on IFuse itself.
        iFuse.onDestroy(activity);
    }

    public void onStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onConfigurationChanged(activity, newConfig);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }



    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {
        // The thread name is logged after iFuse.init has returned, so it records the caller's
        // thread, not any thread the implementation may switch to.
        iFuse.init(activity, gameInitInfo, implCallback);
        Logger.e("当前初始化所在线程的名字：" + Thread.currentThread().getName());
    }


    public void login(Activity activity) {
        iFuse.login(activity);
    }

    public void reLogin(Activity activity) {
        iFuse.reLogin(activity);
    }

    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {
        iFuse.charge(activity, gameChargeInfo);
    }


    public String getChannelName() {

        return iFuse.getChannelName();
    }


    public void onUserAgreedAgreement(Activity activity) {
        if (iFuse instanceof ISetting) {
            ((ISetting) iFuse).onUserAgreedAgreement(activity);
        }
    }

    /**
     * Runs the splash step before the game starts. The channel check reads the id through
     * ParamsUtils.getCid(activity) rather than the channelId field. Without ISplash support, the
     * callback gets onSuccess(null) either at once or, when the splash flag is set, when the fade
     * it was given ends.
     */
    public void initWelcomeActivity(final Activity activity, final IWelcome callback) {
        /*判断是否重启main*/
        if (ParamsUtils.getCid(activity) == 244) {
            Logger.d("WelcomeActivity onCreate to uc");
            // A launch that only brought an existing task to the front carries
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT; the activity then finishes and returns without
            // calling the callback at all.
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)        //判断当前栈内是否存在该activity的实例，如果存在，就不在重新打开一个activity
            {
                Logger.d("WelcomeActivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        if (iFuse instanceof ISplash) {
            ((ISplash) iFuse).initWelcomeActivity(activity, callback);
        } else {
            if (ParamsUtils.getHasSplashFlag(activity)) {
                // The fade goes from 30% to full opacity over 1500 ms; it is only handed to the
                // callback, so onAnimationEnd, and with it onSuccess, fires only once the
                // animation has been started on a view.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(1500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                callback.setAnimation(alphaAnimation);
            } else {
                callback.onSuccess(null);
            }

        }
    }

    public Object extendFunctionExecute(Activity activity, String functionName, String functionParam) {
        return extendFunctionExecute(activity, functionName, functionParam, null);
    }

    /**
     * Only "sysInitInfo" is handled, and only for channels 1 and 249. It is invoked by method name
     * with one String argument. functionName is dereferenced only for those two channels. The
     * method always returns null.
     */
    public Object extendFunctionExecute(Activity activity, String functionName, String functionParam, Object extraParam) {
        if (channelId == 1 && functionName.equals("sysInitInfo")) {
            // The call goes by method name, so iFuse need not implement IEvtelix here, unlike
            // sysInitInfo further down, which requires that interface.
            PlatformApiHelper.callPlatformApi(iFuse, "sysInitInfo", new Class[]{String.class}, new Object[]{functionParam});
        }
        if (channelId == 249 && functionName.equals("sysInitInfo")) {
            PlatformApiHelper.callPlatformApi(iFuse, "sysInitInfo", new Class[]{String.class}, new Object[]{functionParam});
        }

        return null;
    }


    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleCreate(activity, gameRoleInfo);
        }
    }

    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleUpgrade(activity, gameRoleInfo);
        }
    }

    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleLogin(activity, gameRoleInfo);
        }
    }

    public void initJLib(Context context) {
        if (iFuse instanceof IDevices) {
            ((IDevices) iFuse).initJLib(context);
        }
    }

    public String getChannelVersion() {
        return iFuse.getChannelVersion();
    }

    /**
     * When iFuse is not an IOrder the callback is never invoked, so a caller waiting on it gets no
     * answer.
     */
    public void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback callback) {
        if (iFuse instanceof IOrder) {
            ((IOrder) iFuse).getOrderId(activity, chargeInfo, callback);
        }
    }

    /**
     * Only channel 234 with an ISetting implementation gets a notify URL, built by Host from
     * gameSite, the channel name and 234; for other channels gameSite is only logged.
     */
    public void setChannelNotify(String gameSite) {
        Logger.i("gameSite " + gameSite);
        if (channelId == 234) {
            if (iFuse instanceof ISetting) {
                ((ISetting) iFuse).setChannelNotifyUrl(Host.getChannelNotifyUrl(gameSite, getChannelName(), 234));
            }
        }

    }

    public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {
        // Only channels 241, 244 and 245 pass the pre-pay order on; for any other channel the call
        // is dropped, even though setPrePayOrderInfo is declared on IFuse.
        if (channelId == 241 || channelId == 244 || channelId == 245) {
            iFuse.setPrePayOrderInfo(chargeInfo);
        }
    }


    public void sysInitInfo(String info) {
        // Reaches the implementation only through IEvtelix; for channels 1 and 249,
        // extendFunctionExecute reaches a method of the same name without that interface.
        if (iFuse instanceof IEvtelix) {
            ((IEvtelix) iFuse).sysInitInfo(info);
        }
    }

    public void initCloud(Context context) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).initCloud(context);
        }
    }

    public void cloudPay(String payInfo) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).cloudPay(payInfo);
        }
    }

    public void sendMsgToCloud(int type, String msg) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).sendMsgToCloud(type, msg);
        }
    }

    public Activity getCloudActivity() {
        // Returns null for an implementation without cloud support, including when iFuse is null.
        if (iFuse instanceof ICloud) {
            return ((ICloud) iFuse).getCloudActivity();
        }
        return null;
    }

    public void sendMsgToLocal(int type, String msg) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).sendMsgToLocal(type, msg);
        }
    }

    /**
     * Listeners passed here and just above are dropped without notice when iFuse is not an ICloud.
     */
    public void registerCloudListener(CloudEventCallBack cloudListener) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).registerCloudListener(cloudListener);
        }
    }

    public void registerNativeListener(NativeEventCallBack nativeListener) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).registerNativeListener(nativeListener);
        }
    }

    public boolean isCloud() {
        // False unless iFuse is an ICloud, in which case that object's own answer is returned.
        if (iFuse instanceof ICloud) {
            return ((ICloud) iFuse).isCloud();
        }
        return false;
    }

    public void showExitView(Activity activity) {
        iFuse.showExitView(activity);
    }

    public boolean hasExitView(Activity activity) {
        return iFuse.hasExitView(activity);
    }

    /**
     * This two-argument onResume goes to ICloud, not to IActivityCycle; the one-argument version
     * is the lifecycle forward, and calling one does not trigger the other.
     */
    public void onResume(Activity activity, boolean isCallBack) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).onResume(activity, isCallBack);
        }
    }



}
