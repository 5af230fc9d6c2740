/*
 * Sends the game's calls to three delegates built in the constructor: the cid channel, the form-id
 * channel and the ad modules. initFuseSdk must finish its two server requests before the channels
 * are initialised with one ImplCallbackHandler reporting to the game. It also saves the game
 * callback in mGameCallback, which charge and polling report to, and sets initBean, which the
 * agreement links need. charge creates a server order, writes its answer into the caller's
 * GameChargeInfo, caches and polls it, then hands it to both channels. Lifecycle calls are plain
 * forwards, some to the cid side only.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evtelix.core.CoreVersion;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.nat.Host;
import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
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
import cn.evtelix.gamesdk.impl.PlatAdSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合层实现：EvtelixPlaySdk loads this class by name and calls its public methods by the names in
 * FuseFunctionName, with exactly the parameter types declared here. Every call goes to the channel
 * that the package config names (PlatCidSdkImpl), and those that PlatFormSdkImpl covers also to the
 * channel of the package's form id; init, login verification, orders, role data and ad logs go to
 * the SDK server.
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

    /**
     * Delegate for the package's cid channel; login, pay, role, exit and every lifecycle call pass
     * through it.
     */
    private final PlatCidSdkImpl platCidSdkImpl;
    /**
     * Delegate for the form-id channel; it receives only a subset of the calls, listed at each
     * method.
     */
    private final PlatFormSdkImpl platFormSdkImpl;
    /**
     * The ad side; it is set up in initAd and fed one config row per array element.
     */
    private final PlatAdSdkImpl platAdSdkImpl;
    /**
     * Set by initFuseSdk; charge and polling call it without a null check, so pay results need
     * init first.
     */
    private IGameSdkCallback mGameCallback;
    /**
     * Null until the init answer arrives, and stays null if it failed, leaving the agreement links
     * with nothing to open.
     */
    private InitBean initBean;

    /**
     * Fills the shared PackageInfo ids and the hosts before the delegates are built, so they exist
     * from the first request; initFuseSdk later resets the hosts from the server domain.
     */
    public FuseSdkImpl(Context context) {
        int cid = ParamsUtils.getCid(context);
        PackageInfo packageInfo = PackageInfo.getInstance();
        // Stored as a decimal string, for example cid 12 becomes "12".
        packageInfo.channelId = String.valueOf(cid);
        packageInfo.formId = String.valueOf(ParamsUtils.getFromId(context));
        packageInfo.aid = ParamsUtils.getAid(context);
        Host.initBasicUrl(context);
        HostFuse.setDefaultHostUrl(context);
        RequestFuse.init(context);
        platCidSdkImpl = new PlatCidSdkImpl(context, cid);
        // The form id is read again as a number here; packageInfo.formId holds only its string
        // form.
        platFormSdkImpl = new PlatFormSdkImpl(ParamsUtils.getFromId(context), ParamsUtils.getFromGroupId(context));
        platAdSdkImpl = new PlatAdSdkImpl(context, cid);
    }

    /**
     * The ad side is not included here; it starts at initApplication.
     */
    public void attachBaseContext(Application application, Context base) {
        platCidSdkImpl.attachBaseContext(application, base);
        platFormSdkImpl.attachBaseContext(application, base);
    }

    public void initApplication(Application application) {
        platCidSdkImpl.initApplication(application);
        platFormSdkImpl.initApplication(application);
        platAdSdkImpl.initApplication(application);
    }

    /**
     * Asks the server for its domain (a failure keeps the configured host), then for the init
     * data, hands the core settings to the channel and initialises the channel. A refused init
     * reaches the game as initOnFinish with a non-zero code, and the channel is not initialised.
     */
    public void initFuseSdk(final Activity activity, final GameInitInfo initInfo, final IGameSdkCallback callback) {
        // Saved before any request so later pay results from charge and polling have somewhere to
        // go.
        mGameCallback = callback;
        // The order database must exist before pollOrder inserts into it during charge.
        OrderDbUtils.createDb(activity);
        RequestFuse.initHost(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // On failure, the host set by the constructor stays in use and init still goes on.
                if (result.isSuccess()) {
                    try {
                        JSONObject data = new JSONObject(String.valueOf(result.data));
                        // optString gives "" for a missing key; the two host setters below are the
                        // same calls the constructor made, run again after storing.
                        Utils.setLocalHost(activity, data.optString("sdk_url"), data.optString("pay_url"));
                        Host.initBasicUrl(activity);
                        HostFuse.setDefaultHostUrl(activity);
                    } catch (JSONException e) {
                        Logger.e("initHost " + e.getMessage());
                    }
                }
                // Runs after the host answer, success or not, so init always uses the most recent
                // host.
                RequestFuse.initSdk(activity, null, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        // initBean is null both when the request fails and when
                        // InitBean.toInitBean gives null.
                        initBean = result.isSuccess() ? InitBean.toInitBean(result.data) : null;
                        if (initBean == null) {
                            Logger.e("initSdk " + result);
                            // A code of 0 becomes -1 so the game never sees its success code on
                            // failure; a refused request with code 500 passes 500 and result.msg.
                            callInitFinish(callback, result.code == 0 ? -1 : result.code,
                                    result.isSuccess() ? "初始化数据异常" : result.msg);
                            return;
                        }
                        // Sent before the channel init below, so a core-backed channel already
                        // holds these settings when init starts.
                        if (initBean.evtelix != null) {
                            platCidSdkImpl.sysInitInfo(initBean.evtelix.toString());
                        }
                        // From here on the channel's name and version travel with the common
                        // request params.
                        FuseParamMap.put("channel_alias", platCidSdkImpl.getChannelName());
                        FuseParamMap.put("channel_version", platCidSdkImpl.getChannelVersion());
                        // One handler serves both channels, so both report to the same game
                        // callback.
                        ImplCallbackHandler handler = new ImplCallbackHandler(activity, FuseSdkImpl.this, callback);
                        platCidSdkImpl.init(activity, initInfo, handler);
                        platFormSdkImpl.init(activity, initInfo, handler);
                        // Follows the channels' init calls, not their onInitFinish reports, so ad
                        // setup does not wait for channel init to finish.
                        initAd(activity);
                    }
                });
            }
        });
    }

    /**
     * Initialises the ad modules and hands them the server's ad config.
     */
    private void initAd(Activity activity) {
        // The modules are set up before the config request, so they exist even if no config ever
        // arrives.
        platAdSdkImpl.init(activity);
        RequestFuse.getAdChannelConfig(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // With no config set, loadVideo receives a null channelAdInfo.
                if (!result.isSuccess()) {
                    Logger.e("getAdChannelConfig " + result);
                    return;
                }
                try {
                    // The whole array is parsed first, so a malformed answer sets no config at
                    // all; optJSONObject gives null for an element that is not an object, and that
                    // null is passed to setAdInfo.
                    JSONArray configs = new JSONArray(String.valueOf(result.data));
                    for (int i = 0; i < configs.length(); i++) {
                        platAdSdkImpl.setAdInfo(configs.optJSONObject(i));
                    }
                } catch (JSONException e) {
                    Logger.e("getAdChannelConfig " + e.getMessage());
                }
            }
        });
    }

    /**
     * Package-private so classes in this package can share the logging; a null game callback only
     * logs.
     */
    void callInitFinish(IGameSdkCallback callback, int code, String msg) {
        Logger.i("initOnFinish " + code + " " + msg);
        if (callback != null) {
            callback.initOnFinish(code, msg);
        }
    }

    /**
     * Only the cid channel runs the splash; the form-id side takes no part.
     */
    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        platCidSdkImpl.initWelcomeActivity(activity, welcome);
    }

    /**
     * Both sides are asked to log in; results return through the handler set up at init.
     */
    public void login(Activity activity) {
        platCidSdkImpl.login(activity);
        platFormSdkImpl.login(activity);
    }

    public void reLogin(Activity activity) {
        platCidSdkImpl.reLogin(activity);
        platFormSdkImpl.reLogin(activity);
    }

    /**
     * Plays a reward video through the channel's ad module. Each event of it is logged to the
     * server (RequestFuse.adLog) and reported to the game.
     */
    public void loadAdVideo(final Activity activity, final GameAdInfo adInfo, final IAdLoadCallback callback) {
        platAdSdkImpl.loadVideo(activity, adInfo, new IAdServerLoadCallback() {
            @Override
            public void onAdEvent(String action, int adChannel, String adCode) {
                // The server log is sent before the game hears the event; callback has no null
                // check, so the game must pass one.
                adLog(activity, adInfo, action, adChannel, adCode);
                callback.onAdEvent(action);
            }

            @Override
            public void onAdFailed(int adChannel, String adCode, String msg) {
                // A failure is logged as action "fail", alongside "show", "reward" and "close".
                adLog(activity, adInfo, "fail", adChannel, adCode);
                callback.onAdFailed(msg);
            }
        });
    }

    private void adLog(Activity activity, GameAdInfo adInfo, String action, int adChannel, String adCode) {
        // A null adInfo becomes a GameAdInfo built with no fields set, so the getters below have
        // an object to run on.
        GameAdInfo info = adInfo != null ? adInfo : new GameAdInfo.GameAdInfoBuilder().build();
        // The type is fixed to reward video (1), and the user id comes from FuseBackLoginInfo, the
        // same source getCurrentUserId returns.
        RequestFuse.adLog(activity, action, AdType.REWARD_VIDEO.getType(), adChannel, adCode, info.getRoleId(),
                info.getRoleName(), info.getRoleLevel(), FuseBackLoginInfo.getInstance().userId, info.getServerId(),
                info.getCallbackUrl(), info.getExtension(), info.getSign(), null);
    }

    public void showPrivacyNoticeUrl(Context context) {
        // A null initBean, before init data arrives or after init failed, gives a null link, and
        // nothing opens.
        showAgreement(context, initBean == null ? null : initBean.privacyUrl);
    }

    public void showServiceAgreementUrl(Context context) {
        showAgreement(context, initBean == null ? null : initBean.serviceAgreementUrl);
    }

    /**
     * Nothing opens, with a log line, while init has brought no link.
     */
    private void showAgreement(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("跳转失败，协议链接为空");
            return;
        }
        EvtelixWebWithOutX5Activity.start(context, url, true);
    }

    /**
     * Creates the order on the server, fills the order fields of info, caches and polls the
     * order, then hands it to the channel. A refused order reaches the game as payOnFinish with a
     * non-zero code.
     */
    public void charge(final Activity activity, final GameChargeInfo info) {
        // aid comes from PackageInfo, filled in the constructor.
        RequestFuse.createOrder(activity, info, PackageInfo.getInstance().aid, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // Turns true only after every field below is read; optString gives "" for the last
                // three, so only a missing order_id fails the parse.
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
                    // A refused request with code 0, or a parse failure on a successful answer,
                    // reaches the game as -1; any other code passes through.
                    mGameCallback.payOnFinish(result.code == 0 ? -1 : result.code, "下单失败 " + result.msg);
                    return;
                }
                // Caching and polling start before the channel pays, so polling follows the order
                // from the first moment.
                pollOrder(activity, info);
                // The channel receives the filled order before charge is called on it.
                platCidSdkImpl.setPrePayOrderInfo(info);
                platCidSdkImpl.charge(activity, info);
                // Both sides receive the same object that the server answer filled.
                platFormSdkImpl.charge(activity, info);
            }
        });
    }

    private void pollOrder(Activity activity, GameChargeInfo info) {
        // The application context is used so the cache and polling do not hold on to the activity.
        final Context context = activity.getApplicationContext();
        // Amount goes in as a decimal string (600 fen gives "600") and, through setAmount, as an
        // int; the time is now in milliseconds; formId and aid come from FuseBackLoginInfo rather
        // than the package config.
        CacheOrderInfo order = new CacheOrderInfo(info.getOrderId(), String.valueOf(info.getAmount()),
                String.valueOf(System.currentTimeMillis()), 0, 0, 0, null, 0, info.getChannelNotifyUrl(),
                FuseBackLoginInfo.getInstance().formId, FuseBackLoginInfo.getInstance().aid, info.getUserId());
        order.setAmount(info.getAmount());
        order.setProductName(info.getProductName());
        // Inserted into the database that initFuseSdk created, before polling begins.
        OrderDbUtils.insertData(context, order);
        try {
            // If polling throws, the error is only logged: the order stays in the database and
            // charge still goes on to the channels.
            new PollingUtils().executePolling(context, order, new CacheOrderInfo.CacheOrderCallback() {
                @Override
                public void onOrderFinish(CacheOrderInfo orderInfo) {
                    Logger.i("订单已完成 " + orderInfo.getOrderId());
                    // Polling reports a finished order to the game as code 0 with its order id.
                    mGameCallback.payOnFinish(0, "订单已完成 " + orderInfo.getOrderId());
                }
            });
        } catch (Exception e) {
            Logger.e("executePolling " + e.getMessage());
        }
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // Role data goes only to the server; the three role hooks below go only to the cid side.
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

    /**
     * Only the cid channel decides; the form-id side offers no exit view here.
     */
    public boolean hasExitView(Activity activity) {
        return platCidSdkImpl.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        platCidSdkImpl.showExitView(activity);
    }

    /**
     * onCreate reaches the cid side only.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platCidSdkImpl.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        platCidSdkImpl.onStart(activity);
        platFormSdkImpl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        // The game's onRestart reaches the delegates as onReStart.
        platCidSdkImpl.onReStart(activity);
        platFormSdkImpl.onReStart(activity);
    }

    public void onResume(Activity activity) {
        platCidSdkImpl.onResume(activity);
        platFormSdkImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        platCidSdkImpl.onPause(activity);
        platFormSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        platCidSdkImpl.onStop(activity);
        platFormSdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        platCidSdkImpl.onDestroy(activity);
        platFormSdkImpl.onDestroy(activity);
    }

    /**
     * onNewIntent and onConfigurationChanged reach the cid side only.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        platCidSdkImpl.onNewIntent(activity, intent);
    }

    /**
     * Declared Integer rather than int, so the reflective lookup must use Integer.class for both
     * codes; the values are passed on as given.
     */
    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        platCidSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
        platFormSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        platCidSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        platCidSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        platFormSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Built fresh from package params on each call and uses no init state, so it works before
     * initFuseSdk.
     */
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

    /**
     * Core version constants, the same whatever channel is packaged.
     */
    public int getCurrentFuseVersionCode() {
        return CoreVersion.HL_VERSION_CODE;
    }

    public String getCurrentFuseVersionName() {
        return CoreVersion.HL_VERSION_NAME;
    }

    public String getCurrentChannelVersion() {
        return platCidSdkImpl.getChannelVersion();
    }

    /**
     * Comes from FuseBackLoginInfo, the same source adLog reports as the user id.
     */
    public String getCurrentUserId() {
        return FuseBackLoginInfo.getInstance().userId;
    }

    /**
     * Package-private and not listed in FuseFunctionName, so the game cannot reach this or the
     * helpers below.
     */
    String getChannelName() {
        return platCidSdkImpl.getChannelName();
    }

    boolean isCloudChannel() {
        return platCidSdkImpl.isCloud();
    }

    void sendMsgToCloud(int type, String msg) {
        platCidSdkImpl.sendMsgToCloud(type, msg);
    }

    /**
     * A new account was registered: reported to the form id's channel.
     */
    void registerReport(Activity activity) {
        platFormSdkImpl.registerReport(activity, "register");
    }
}
