/*
 * Adapts the evtelix core SDK to the IFuse family of interfaces. init copies the landscape and
 * float settings into an SdkInitInfo and registers an EvtelixCallback whose methods translate each
 * core result into the matching ImplCallback call. Login, pay, exit and re-login results therefore
 * reach the game only through the callback set up in init. A successful login result string is
 * parsed into a reduced JSON object before being handed on. Each lifecycle hook that receives an
 * Activity records it in mActivity and forwards it to the core.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IDevicesCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter for the evtelix core SDK. Most calls forward to the EvtelixCoreSdk singleton,
 * while the role hooks, device-id hooks and onDestroy do nothing here.
 */
public class FuseSdkEvtelix implements IFuse, IRole, IActivityCycle, IDevices, IEvtelix {


    /**
     * Fixed values returned by getChannelName and getChannelVersion.
     */
    private static final String CHANNEL_NAME = "evtelix";
    private static final String CHANNEL_VERSION = "1.0.1";
    /**
     * Last activity passed to onStart, onStop, onPause, onResume or onReStart.
     */
    private Activity mActivity;

    @Override
    public String getUserId() {
        // Read from the shared FuseBackLoginInfo singleton rather than from state held by this
        // adapter.
        return FuseBackLoginInfo.getInstance().userId;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public void sysInitInfo(String info) {
        EvtelixCoreSdk.getInstance().sysInitInfo(info);
    }

    @Override
    public void initJLib(Context context) {
    }

    @Override
    public void getOaid(Context context, IDevicesCallBack iDevicesCallBack) {

    }

    @Override
    public void getVaid(Context context, IDevicesCallBack iDevicesCallBack) {

    }

    @Override
    public void getAaid(Context context, IDevicesCallBack iDevicesCallBack) {

    }

    @Override
    public void showExitView(Activity activity) {
        EvtelixCoreSdk.getInstance().showExitView(activity);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // Always true, so callers treating this as a capability check will take the showExitView
        // path for this channel.
        return true;
    }

    @Override
    public void init(final Activity activity, GameInitInfo initInfo, final ImplCallback implCallback) {
        Logger.d("FuseSdkEvtelix init ...");
        // Only orientation and float position are copied; no other GameInitInfo field reaches the
        // core SDK.
        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setLandscape(initInfo.isLandscape());
        sdkInitInfo.setFloatPosition(initInfo.getFloatPosition());
        EvtelixCoreSdk.getInstance().init(activity, sdkInitInfo, new EvtelixCallback() {
            @Override
            public void initOnFinish(int code, String msg) {
                // Code and message are passed on unchanged.
                implCallback.onInitFinish(code, msg);
            }

            @Override
            public void loginOnFinish(int code, String result) {
                // the result carries the login token, so only the code is logged
                Logger.d("code " + code);
                // Code 0 is success; any other code is forwarded to onLoginFail together with the
                // raw result string as the message.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        // Example: result {"token":"t1","is_reg_user":1,"extra":5} becomes
                        // {"token":"t1","is_reg_user":1}, and other keys are dropped. Malformed
                        // JSON or a missing token throws JSONException and becomes onLoginFail(-1,
                        // ...).
                        JSONObject resultJson = new JSONObject(result);
                        jsonObject.put("token", resultJson.getString("token"));
                        // is_reg_user is optional; if present but not numeric, getInt throws and
                        // the login is reported as failed.
                        if (resultJson.has("is_reg_user")) {
                            jsonObject.put("is_reg_user", resultJson.getInt("is_reg_user"));
                        }
                        // The other two arguments are always null for this channel.
                        implCallback.onLoginSuccess(jsonObject, null, null);
                        // The floating window is attached only after a parsed success, so a failed
                        // parse never shows it.
                        FloatingCenterManager.getInstance(activity).onlyAttach();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        implCallback.onLoginFail(-1, "登录参数异常");
                    }
                } else {
                    implCallback.onLoginFail(code, result);
                }
            }

            @Override
            public void exitOnFinish(int code, String msg) {
                implCallback.onExitFinish(code, msg);
            }

            @Override
            public void payOnFinish(int code, String msg) {
                implCallback.onPayFinish(code, msg);
            }

            @Override
            public void reLoginOnFinish(int code, String msg) {
                // A core re-login result is reported as a re-login triggered from the float
                // window.
                implCallback.onReLoginByFloatWindow(code, msg);
            }

            @Override
            public void registerReport(String eventType) {
                implCallback.registerReport(eventType);
            }
        }, true);
    }

    @Override
    public void login(Activity activity) {
        EvtelixCoreSdk.getInstance().login(activity);
    }

    @Override
    public void reLogin(Activity context) {
        // Re-login is carried out as a logout through EvtelixSdkImplCallback, not through
        // EvtelixCoreSdk.
        EvtelixSdkImplCallback.logout(context);
    }

    @Override
    public void charge(Activity context, GameChargeInfo payInfo) {
        // The game's charge maps to the core's pay call with the same charge info.
        EvtelixCoreSdk.getInstance().pay(context, payInfo);
    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo payInfo) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        // The single-argument resume always passes true as isInit; the overload below lets a
        // caller choose.
        EvtelixCoreSdk.getInstance().onResume(activity, true);
    }

    @Override
    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {

    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {

    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        EvtelixCoreSdk.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onStop(activity);
    }

    @Override
    public void onReStart(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onReStart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        EvtelixCoreSdk.getInstance().onConfigurationChanged(activity,newConfig);
    }

    /**
     * Not an interface method, so it is reachable only from code holding a FuseSdkEvtelix
     * reference.
     */
    public void onResume(Activity activity, boolean isInit) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onResume(activity, isInit);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        EvtelixCoreSdk.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EvtelixCoreSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
