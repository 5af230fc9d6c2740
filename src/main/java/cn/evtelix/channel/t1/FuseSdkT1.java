/*
 * Connects the game's generic channel interfaces to the YJAPI channel SDK. Lifecycle hooks are
 * forwarded to YJAPI, and login, payment and role events become YJAPI requests. YJAPI's
 * asynchronous results all arrive through the one SDKCallBack registered in initSdk and are passed
 * on to the stored ImplCallback. init must run before the other calls, because it stores the
 * activity and callback that initSdk and the result handlers read. After a failed login, needLogin
 * and lastReLoginTime are shared between the login result handler and the touch listener installed
 * by setLis, which retries login when the player taps the screen.
 */
package cn.evtelix.channel.t1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.core.utils.ValueUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IActivityCycle2;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.google.gson.Gson;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IApplicationListener;

import org.json.JSONObject;

public class FuseSdkT1 implements IFuse, IRole, IOrder, IActivityCycle, IActivityCycle2, ISplash, IApplication, ISetting {

    /**
     * Most recent activity handed to an entry point. initSdk posts to its UI thread, and setLis
     * and the touch listener use it to find the content view and restart login.
     */
    private Activity mActivity;
    private TipsDialog alertDialog;
    private String openId;

    /**
     * Assigned only in init. charge, the init, login, logout and pay result handlers all report
     * through it, so it must be set before any of them fire.
     */
    private ImplCallback mImplCallback;
    private static final String CHANNEL_NAME = "t1";
    private static final String CHANNEL_VERSION = "1.1.1";
    /**
     * Set to true by a failed login result and to false by a successful one. The tap-to-retry
     * listener launches login only while it is true.
     */
    private boolean needLogin;
    private IApplicationListener listener;
    private static String TAG = FuseSdkT1.class.getSimpleName();


    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    /**
     * The amount is in fen. Anything below 100 is rejected at once with a failure callback and a
     * toast. Otherwise payInside chooses between YJAPI payment and the core SDK. On the YJAPI path
     * the outcome arrives later in onPayResult, not from this method.
     */
    @Override
    public void charge(Activity activity, GameChargeInfo info) {
        this.mActivity = activity;
        // 金额单位为分，不足100分（1元）直接拒绝
        if (info.getAmount() < 100) {
            mImplCallback.onPayFinish(-1, "支付金额必须大于1元");
            Toast.makeText(activity, "支付金额必须大于1元", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Only the exact string "1" selects the YJAPI path. Every other value falls through to the
        // core SDK.
        if (info.getPayInside().equals("1")) {
            // 实例化支付参数
            YJPayParams params = new YJPayParams();
            // Quantity is fixed at one item, and coinNum at 100 per unit of price.
            params.setBuyNum(1);
            params.setCoinNum(100);
            // Integer division converts fen to yuan and drops the remainder. For example, 1999 fen
            // becomes a price of 19, and 650 becomes 6.
            params.setPrice(info.getAmount() / 100);
            // 设置商品信息
            params.setProductId(info.getProductId());
            params.setProductName(info.getProductName());
            params.setProductDesc(info.getProductDesc());
            // 设置玩家游戏角色信息
            // 角色id
            params.setRoleId(info.getRoleId());
            // 角色名称
            params.setRoleName(info.getRoleName());
            // 角色等级
            params.setRoleLevel(ValueUtils.getInt(info.getRoleLevel(), 0));
            // 分服ID
            params.setServerId(info.getServerId());
            // 服务器名称
            params.setServerName(info.getServerName());
            // VIP等级
            params.setVip(ValueUtils.getInt(info.getRoleVipLevel(), 0));
            // The game's order id travels only in the extension field. None of the other payment
            // parameters carry an order reference.
            params.setExtension(info.getOrderId());
            // Prints the full payment parameters as JSON to standard output before the payment is
            // launched.
            System.out.println(new Gson().toJson(params));
            // 启动SDK支付功能
            YJAPI.getInstance().pay(activity, params);

        } else {
            // The core SDK handles the whole payment here. This method sends no callback itself on
            // this path.
            EvtelixCoreSdk.getInstance().pay(activity, info);
        }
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
    public void getOrderId(Activity activity, GameChargeInfo info, IRequestCallback reqCallback) {
        this.mActivity = activity;
    }

    @Override
    public String getUserId() {
        // The id comes from the shared BackLoginInfo singleton, not from the YJToken received at
        // login.
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public boolean hasExitView(Activity activity) {
        this.mActivity = activity;
        // Always reports that the channel supplies its own exit view, so callers go through
        // showExitView, which hands exiting to YJAPI.
        return true;
    }

    @Override
    public void init(Activity activity, GameInitInfo info, ImplCallback implCallback) {
        this.mActivity = activity;
        // Both fields are set before initSdk because initSdk posts through mActivity and its
        // handlers report through mImplCallback.
        this.mImplCallback = implCallback;
        Logger.i("init t1 :" + activity.getClass().getName());
        initSdk(activity);


    }

    @Override
    public void initApplication(Application application) {

    }

    public void initSdk(final Activity activity) {

        // YJAPI is initialized on the UI thread of mActivity. The single SDKCallBack passed here
        // handles every later init, login, logout, pay and exit result.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG + " initSdk");
                YJAPI.getInstance().initSDK(activity, new YJAPI.SDKCallBack() {
                    @Override
                    public void onExit() {
                        // When YJAPI signals exit, the whole process ends immediately.
                        System.exit(0);

                    }

                    @Override
                    public void onInitResult(int status) {
                        Logger.i("onInitResult:" + status);
                        // Only status 0 counts as success. Any other value is reported as an init
                        // failure.
                        if (status == 0) {
                            mImplCallback.onInitFinish(0, "初始化成功");

                        } else {
                            mImplCallback.onInitFinish(-1, "初始化失败");

                        }
                    }

                    @Override
                    public void onLoginResult(YJToken token) {
                        // On success, the token fields are copied into a JSON object. userID and
                        // sdkUserID both take getUserID. The JSON is passed to the callback both
                        // as an object and as a string.
                        if (token.isSuc()) {
                            needLogin = false;
                            try {
                                JSONObject object = new JSONObject();
                                object.put("userID", token.getUserID());
                                object.put("username", token.getUsername());
                                object.put("sdkUserID", token.getUserID());
                                object.put("sdkUsername", token.getSdkUsername());
                                object.put("token", token.getToken());
                                object.put("channelID", token.getChannelID());
                                object.put("extension", token.getExtension());
                                object.put("isAndroid", true);
                                mImplCallback.onLoginSuccess(object, object.toString(), null);
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                                // A failure while building the JSON is reported as a login
                                // failure, so the caller always receives exactly one result.
                                mImplCallback.onLoginFail(-1, "t1 json解析异常");

                            }

                        } else {
                            // needLogin is raised and the tap listener installed before the
                            // failure is reported. This way any tap after the failure can restart
                            // login.
                            needLogin = true;
                            setLis();
                            mImplCallback.onLoginFail(-1, token.getMsg());

                        }


                    }

                    @Override
                    public void onLogoutResult(int status) {
                        // Only statuses 0 and 10 trigger logout; other statuses are ignored. The
                        // core SDK's logout finishes first, and only then does its callback switch
                        // the YJAPI account and tell the game to log in again.
                        if (status == 0 || status == 10) {
                            EvtelixSdkImplCallback.logout(activity, new EvtelixSdkImplCallback.LogoutCallBack() {
                                @Override
                                public void onLogout() {
                                    YJAPI.getInstance().switchAccount(activity);
                                    mImplCallback.onReLoginByFloatWindow(0, "切换账号或退出登录");


                                }
                            });

                        }
                    }


                    @Override
                    public void onPayResult(int status) {
                        // Any status other than these three produces no pay callback.
                        if (status == -153) {// 支付成功
                            mImplCallback.onPayFinish(0, "支付成功");

                        } else if (status == -150) {// 支付失败
                            mImplCallback.onPayFinish(-1, "支付失败");
                        } else if (status == -152) {// 支付取消
                            mImplCallback.onPayFinish(-1, "支付取消");

                        }
                    }
                });
            }
        });


    }

    @Override
    public void initWelcomeActivity(Activity activity, IWelcome callback) {
        // Passes no image. Success is posted to the main looper with zero delay, so it runs after
        // the current main-thread task instead of inside this call.
        callback.onLoadImage(null, getChannelName());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("加载完成");
            }
        }, 0);

    }

    @Override
    public boolean isResumeLogin() {
        // Always false, so logins are not resumed automatically.
        return false;
    }

    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
        // The result comes back asynchronously in onLoginResult, registered in initSdk.
        YJAPI.getInstance().login(this.mActivity);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.mActivity = activity;
        YJAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        this.mActivity = activity;
        YJAPI.getInstance().onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the other lifecycle hooks, this one does not update mActivity.
        YJAPI.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.mActivity = activity;
        YJAPI.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.mActivity = activity;
        YJAPI.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        this.mActivity = activity;
        YJAPI.getInstance().onPause(activity);
    }

    @Override
    public void onReStart(Activity activity) {
        this.mActivity = activity;
        // The platform's onReStart is forwarded to YJAPI's onRestart.
        YJAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.mActivity = activity;
        YJAPI.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        this.mActivity = activity;
        YJAPI.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        this.mActivity = activity;
        YJAPI.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.mActivity = activity;
        YJAPI.getInstance().onStop(activity);
    }

    @Override
    public void onUserAgreedAgreement(Activity activity) {

    }

    @Override
    public void reLogin(Activity activity) {
        this.mActivity = activity;
        // Local and global login state are cleared before switching accounts, so code that checks
        // isLoginSuccess sees the player as logged out while the switch is in progress.
        openId = "";
        EvtelixSdkImpl.isLoginSuccess = false;
        YJAPI.getInstance().switchAccount(activity);
    }

    @Override
    public void roleCreate(Activity activity, GameRoleInfo info) {
        this.mActivity = activity;
        //1. 提交创角信息
        uploadRoleInfo(activity, info, 2);
    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo info) {
        this.mActivity = activity;
        //2. 提交角色登录信息.
        uploadRoleInfo(activity, info, 3);
    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo info) {
        this.mActivity = activity;
        //3. 提交角色升级信息
        uploadRoleInfo(activity, info, 4);
    }

    @Override
    public void setChannelNotifyUrl(String notifyUrl) {

    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo gameChargeInfo) {

    }

    @Override
    public void showExitView(Activity activity) {
        this.mActivity = activity;
        // If YJAPI confirms the exit, the onExit handler in initSdk ends the process.
        YJAPI.getInstance().exit(activity);
    }

    /**
     * Time in epoch milliseconds of the last tap-triggered login. It starts at 0, so the first
     * qualifying tap always passes the throttle.
     */
    private long lastReLoginTime;

    /**
     * Attaches the listener to the first child of the content view. If the content view is not a
     * ViewGroup or has no children, nothing is installed. Each failed login sets the listener
     * again, replacing the previous one on that child. After a successful login the listener stays
     * attached, but it does nothing because needLogin is false.
     */
    private void setLis() {
        Logger.d("setLis");

        View content = mActivity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) content;
            if (group.getChildCount() > 0) {
                Logger.d("setLis");
                View firstChild = group.getChildAt(0);
                // 登录失败后，点击界面时重新拉起登录（间隔至少1秒）
                firstChild.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Logger.d("on touch up");
                            if (needLogin) {
                                // Retries are throttled to one per second. If the last retry was
                                // at time 0, a tap at 1500 ms launches login, while a tap at 800
                                // ms does not and returns false.
                                if (System.currentTimeMillis() - lastReLoginTime > 1000) {
                                    login(mActivity);
                                    lastReLoginTime = System.currentTimeMillis();
                                    // The touch-up is consumed only when login was actually
                                    // launched. Returning false otherwise leaves the touch to the
                                    // view's normal handling.
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Builds the role report that YJAPI expects from the game's role info. Guild, profession,
     * gender and VIP fields are always filled with fixed placeholders.
     */
    private void uploadRoleInfo(Activity activity, GameRoleInfo roleInfo, int type) {
        // The creation time is the current time in seconds when type is 2, and 0 for any other
        // type.
        YJUserExtraData extraData = new YJUserExtraData();
        /**
         * 数据类型
         */
        extraData.setDataType(type);
        /**
         * 角色ID
         */

        extraData.setRoleID(roleInfo.getRoleId());
        /**
         * 角色名称
         */
        extraData.setRoleName(roleInfo.getRoleName());

        /**
         * 角色等级
         */
        extraData.setRoleLevel(ValueUtils.getInt(roleInfo.getRoleLevel()));


        /**
         * 角色创建时间
         */

        extraData.setRoleCreateTime(ValueUtils.ifPresentOrElse(type == 2, System.currentTimeMillis() / 1000, 0L).longValue());
        /**
         * 区服ID
         */
        extraData.setServerID(ValueUtils.getStr(roleInfo.getServerId(), "0"));
        /**
         * 区服名称
         */
        extraData.setServerName(roleInfo.getServerName());

        /**
         * 角色拥有的货币数量
         */
        extraData.setMoneyNum(ValueUtils.getStr(roleInfo.getBalance(), "0"));
        /**
         * 公会ID
         */
        extraData.setGuildId(null);
        /**
         * 公会名称
         */
        extraData.setGuildName(null);
        /**
         * 公会等级
         */
        extraData.setGuildLevel("0");
        /**
         * 公会职位名称
         */
        extraData.setGuildLeader(null);
        /**
         * 玩家战斗力
         */
        extraData.setPower(ValueUtils.getLong(roleInfo.getRolePower(), 0L));
        /**
         * 角色职业ID
         */
        extraData.setProfessionid(0);
        /**
         * 角色职业名称
         */
        extraData.setProfession("无");
        /**
         * 角色性别
         */
        extraData.setGender("无");
        /**
         * 角色职业ID
         */
        extraData.setProfessionroleid(0);
        /**
         * 角色职业名称
         */
        extraData.setProfessionrolename("无");
        /**
         * 角色VIP等级
         */
        extraData.setVip(0);
        // The report is sent to YJAPI with the given activity. No result is relayed back to the
        // game.
        YJAPI.getInstance().submitExtendData(activity, extraData);

    }

}
