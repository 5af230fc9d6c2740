package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evtelix.core.CoreVersion;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.nat.Host;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合层实现：EvtelixPlaySdk loads this class by name and calls its public methods by the names in
 * FuseFunctionName, with exactly the parameter types declared here. Every call goes to the channel
 * that the package config names (PlatCidSdkImpl); init, login verification, orders and role data go
 * to the SDK server.
 */
public class FuseSdkImpl {

    /**
     * Device ids for RequestBase; null until a channel reports them.
     */
    public static DevicesInfo dv;

    /**
     * Set by ImplCallbackHandler from the channel's init result.
     */
    boolean initChannelState;

    private final PlatCidSdkImpl platCidSdkImpl;
    private IGameSdkCallback mGameCallback;
    private InitBean initBean;

    public FuseSdkImpl(Context context) {
        int cid = ParamsUtils.getCid(context);
        PackageInfo packageInfo = PackageInfo.getInstance();
        packageInfo.channelId = String.valueOf(cid);
        packageInfo.formId = String.valueOf(ParamsUtils.getFromId(context));
        packageInfo.aid = ParamsUtils.getAid(context);
        Host.initBasicUrl(context);
        HostFuse.setDefaultHostUrl(context);
        RequestFuse.init(context);
        platCidSdkImpl = new PlatCidSdkImpl(context, cid);
    }

    public void attachBaseContext(Application application, Context base) {
        platCidSdkImpl.attachBaseContext(application, base);
    }

    public void initApplication(Application application) {
        platCidSdkImpl.initApplication(application);
    }

    /**
     * Asks the server for its domain (a failure keeps the configured host), then for the init
     * data, hands the core settings to the channel and initialises the channel. A refused init
     * reaches the game as initOnFinish with a non-zero code, and the channel is not initialised.
     */
    public void initFuseSdk(final Activity activity, final GameInitInfo initInfo, final IGameSdkCallback callback) {
        mGameCallback = callback;
        OrderDbUtils.createDb(activity);
        RequestFuse.initHost(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.isSuccess()) {
                    try {
                        JSONObject data = new JSONObject(String.valueOf(result.data));
                        Utils.setLocalHost(activity, data.optString("sdk_url"), data.optString("pay_url"));
                        Host.initBasicUrl(activity);
                        HostFuse.setDefaultHostUrl(activity);
                    } catch (JSONException e) {
                        Logger.e("initHost " + e.getMessage());
                    }
                }
                RequestFuse.initSdk(activity, null, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        initBean = result.isSuccess() ? InitBean.toInitBean(result.data) : null;
                        if (initBean == null) {
                            Logger.e("initSdk " + result);
                            callInitFinish(callback, result.code == 0 ? -1 : result.code,
                                    result.isSuccess() ? "初始化数据异常" : result.msg);
                            return;
                        }
                        if (initBean.evtelix != null) {
                            platCidSdkImpl.sysInitInfo(initBean.evtelix.toString());
                        }
                        FuseParamMap.put("channel_alias", platCidSdkImpl.getChannelName());
                        FuseParamMap.put("channel_version", platCidSdkImpl.getChannelVersion());
                        platCidSdkImpl.init(activity, initInfo, new ImplCallbackHandler(activity, FuseSdkImpl.this, callback));
                    }
                });
            }
        });
    }

    void callInitFinish(IGameSdkCallback callback, int code, String msg) {
        Logger.i("initOnFinish " + code + " " + msg);
        if (callback != null) {
            callback.initOnFinish(code, msg);
        }
    }

    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        platCidSdkImpl.initWelcomeActivity(activity, welcome);
    }

    public void login(Activity activity) {
        platCidSdkImpl.login(activity);
    }

    public void reLogin(Activity activity) {
        platCidSdkImpl.reLogin(activity);
    }

    /**
     * Creates the order on the server, fills the order fields of info, caches and polls the
     * order, then hands it to the channel. A refused order reaches the game as payOnFinish with a
     * non-zero code.
     */
    public void charge(final Activity activity, final GameChargeInfo info) {
        RequestFuse.createOrder(activity, info, PackageInfo.getInstance().aid, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                boolean created = false;
                if (result.isSuccess()) {
                    try {
                        JSONObject data = new JSONObject(String.valueOf(result.data));
                        info.setOrderId(data.getString("order_id"));
                        info.setPayInside(data.optString("pay_inside"));
                        info.setChannelNotifyUrl(data.optString("channel_notify_url"));
                        info.setExtChannel(data.optString("ext_channel"));
                        created = true;
                    } catch (JSONException e) {
                        Logger.e("createOrder " + e.getMessage());
                    }
                }
                if (!created) {
                    mGameCallback.payOnFinish(result.code == 0 ? -1 : result.code, "下单失败 " + result.msg);
                    return;
                }
                pollOrder(activity, info);
                platCidSdkImpl.setPrePayOrderInfo(info);
                platCidSdkImpl.charge(activity, info);
            }
        });
    }

    private void pollOrder(Activity activity, GameChargeInfo info) {
        final Context context = activity.getApplicationContext();
        CacheOrderInfo order = new CacheOrderInfo(info.getOrderId(), String.valueOf(info.getAmount()),
                String.valueOf(System.currentTimeMillis()), 0, 0, 0, null, 0, info.getChannelNotifyUrl(),
                FuseBackLoginInfo.getInstance().formId, FuseBackLoginInfo.getInstance().aid, info.getUserId());
        order.setAmount(info.getAmount());
        order.setProductName(info.getProductName());
        OrderDbUtils.insertData(context, order);
        try {
            new PollingUtils().executePolling(context, order, new CacheOrderInfo.CacheOrderCallback() {
                @Override
                public void onOrderFinish(CacheOrderInfo orderInfo) {
                    Logger.i("订单已完成 " + orderInfo.getOrderId());
                    mGameCallback.payOnFinish(0, "订单已完成 " + orderInfo.getOrderId());
                }
            });
        } catch (Exception e) {
            Logger.e("executePolling " + e.getMessage());
        }
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        RequestFuse.submitRoleData(activity, roleInfo);
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        platCidSdkImpl.roleCreate(activity, roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        platCidSdkImpl.roleLogin(activity, roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        platCidSdkImpl.roleUpgrade(activity, roleInfo);
    }

    public boolean hasExitView(Activity activity) {
        return platCidSdkImpl.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        platCidSdkImpl.showExitView(activity);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platCidSdkImpl.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        platCidSdkImpl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        platCidSdkImpl.onReStart(activity);
    }

    public void onResume(Activity activity) {
        platCidSdkImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        platCidSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        platCidSdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        platCidSdkImpl.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        platCidSdkImpl.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        platCidSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        platCidSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        platCidSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        EvtelixPackageConfig config = new EvtelixPackageConfig();
        config.setGameId(ParamsUtils.getGid(context));
        config.setCid(String.valueOf(ParamsUtils.getCid(context)));
        config.setGameSite(ParamsUtils.getGameSite(context));
        config.setFormId(String.valueOf(ParamsUtils.getFromId(context)));
        config.setFormGroundId(String.valueOf(ParamsUtils.getFromGroupId(context)));
        config.setAid(ParamsUtils.getAid(context));
        return config;
    }

    public int getCurrentFuseVersionCode() {
        return CoreVersion.HL_VERSION_CODE;
    }

    public String getCurrentFuseVersionName() {
        return CoreVersion.HL_VERSION_NAME;
    }

    public String getCurrentChannelVersion() {
        return platCidSdkImpl.getChannelVersion();
    }

    public String getCurrentUserId() {
        return FuseBackLoginInfo.getInstance().userId;
    }

    String getChannelName() {
        return platCidSdkImpl.getChannelName();
    }

    boolean isCloudChannel() {
        return platCidSdkImpl.isCloud();
    }

    void sendMsgToCloud(int type, String msg) {
        platCidSdkImpl.sendMsgToCloud(type, msg);
    }

    void registerReport(Activity activity) {
        Logger.i("registerReport " + activity.getClass().getSimpleName());
    }
}
