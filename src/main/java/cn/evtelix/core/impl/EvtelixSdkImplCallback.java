/*
 * Routes the core SDK's account and pay outcomes to the game. Login answers from verifyUserLogin,
 * loginByOnePass or a register screen all pass through onLoginResult, which fills BackLoginInfo
 * and EvtelixSdkImpl's static login state, saves the session and reports to the game. logout
 * clears that same state and stops the heartbeat started by startUserHeartWork. Every method is
 * static and reads sCallback, which stays null until the constructor runs, so results reported
 * before then never reach the game.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.nat.Host;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.ScheduledWorker;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心SDK的结果中心：登录校验、登出、支付页与心跳。The instance made by EvtelixSdkImpl.init holds the
 * game's EvtelixCallback in a static field, so the static methods below (called from the login
 * screens, the user centre, the pay page and the channels) report through it.
 */
public class EvtelixSdkImplCallback {

    /**
     * 心跳间隔（秒）
     */
    private static final int HEART_INTERVAL = 60;

    /**
     * Written only by the constructor, so a later instance replaces the callback of an earlier
     * one.
     */
    private static EvtelixCallback sCallback;
    /**
     * At most one heartbeat runs, because startUserHeartWork cancels the previous worker before it
     * makes a new one.
     */
    private static ScheduledWorker sHeartWorker;

    public EvtelixSdkImplCallback(Activity activity, EvtelixSdkImpl impl, EvtelixCallback callback) {
        sCallback = callback;
        // The core's server URLs come from the settings before its first request.
        Host.initBasicUrl(activity);
        // Init is reported as successful at once; no request is waited for.
        callback.initOnFinish(0, "初始化成功");
    }

    /**
     * type: 0 账号密码登录, 1 短信验证码登录, 2 token登录. The result is handled by onLoginResult.
     */
    public static void verifyUserLogin(final Activity activity, int type, final HashMap<String, String> params) {
        RequestEvtelix.verifyUserLogin(activity, type, params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // The form's password goes along so it can be saved with the session; when the map
                // has no password, null is passed and none is saved.
                onLoginResult(activity, result, params.get("password"));
            }
        });
    }

    /**
     * 一键登录（type 3）: the map holds uniqueId and accessToken.
     */
    public static void loginByOnePass(final Activity activity, HashMap map, final OnePassLoginCallBack callBack) {
        RequestEvtelix.verifyUserLogin(activity, 3, map, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // onLoginResult has already shown any message and told the game; this callback
                // only learns the outcome.
                if (onLoginResult(activity, result, null)) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * Takes a login answer of the server (login or register). An accepted one sets BackLoginInfo,
     * the session and the login flags, saves the session, closes the login screen and reports
     * loginOnFinish(0, BackLoginInfo.getBackCpInfo()); a new account is also reported as
     * registerReport("register"). A refused one only shows the server's message, so the player
     * stays on the screen. password is kept with the saved session when known.
     */
    public static boolean onLoginResult(Activity activity, ResultInfo result, String password) {
        JSONObject data = null;
        // Any code other than 0 skips parsing and leaves data null, so the refusal path below
        // runs.
        if (result.code == 0) {
            try {
                // String.valueOf turns a null data into the text "null", which fails to parse and
                // ends as a refusal instead of a crash.
                data = new JSONObject(String.valueOf(result.data));
                BackLoginInfo info = new BackLoginInfo();
                // user_id, account and token are required, because getString throws when one is
                // missing; the other fields fall back to 0 or an empty string.
                info.userId = data.getString("user_id");
                info.account = data.getString("account");
                info.token = data.getString("token");
                info.isBind = data.optInt("is_bind");
                info.isRegUser = data.optInt("is_reg_user");
                info.phoneNumber = data.optString("phone_number");
                info.setLoginInfo(info);
            } catch (JSONException e) {
                Logcat.e("登录数据异常 " + e.getMessage());
                // A reply that lacks a required key is handled exactly like a refused login.
                data = null;
            }
        }
        if (data == null) {
            Toast.toastInfo(activity, TextUtils.isEmpty(result.msg) ? "登录失败" : result.msg);
            return false;
        }
        // The values below are read back through BackLoginInfo.getInstance(), not from the local
        // info above.
        BackLoginInfo info = BackLoginInfo.getInstance();
        Session session = new Session();
        session.setUserId(info.userId);
        session.setUsername(info.account);
        session.setToken(info.token);
        if (password != null) {
            session.setPassword(password);
        }
        EvtelixSdkImpl.session = session;
        EvtelixSdkImpl.isLoginSuccess = true;
        // Only the value 1 sets the limit; a missing key or any other number clears it.
        EvtelixSdkImpl.limitPeople = data.optInt("limit_people") == 1;
        SessionUtils.getInstance().saveSession(activity, session);
        // Other activities passed in stay open.
        if (activity instanceof LoginActivity) {
            activity.finish();
        }
        if (sCallback != null) {
            // Registration is reported before login, so for a new account the game sees register
            // and then loginOnFinish.
            if (info.isRegUser == 1) {
                sCallback.registerReport("register");
            }
            sCallback.loginOnFinish(0, info.getBackCpInfo());
        }
        return true;
    }

    public static void onLoginFinish(int code, String msg) {
        if (sCallback != null) {
            sCallback.loginOnFinish(code, msg);
        }
    }

    public static void onPayFinish(int code, String msg) {
        if (sCallback != null) {
            sCallback.payOnFinish(code, msg);
        }
    }

    /**
     * 切换账号：logs out and tells the game through reLoginOnFinish(0).
     */
    public static void logout(Activity activity) {
        logout(activity, null);
    }

    /**
     * Tells the server (when a token is held), clears the login state whatever it answers, stops
     * the heartbeat and hides the floating ball, then calls callBack, or, without one, the game's
     * reLoginOnFinish(0). Works before the core is initialised too: then there is no token and no
     * game callback.
     */
    public static void logout(final Activity activity, final LogoutCallBack callBack) {
        // The saved account keeps its name and password but loses its token, so the next login()
        // does not sign the same account in again by token.
        Session saved = SessionUtils.getInstance().getLocalLastSession(activity);
        if (saved != null && !TextUtils.isEmpty(saved.getToken())) {
            saved.setToken("");
            SessionUtils.getInstance().saveSession(activity, saved);
        }
        String token = BackLoginInfo.getInstance().token;
        // With no token there is nothing to tell the server, so the state is cleared at once and
        // on the calling thread.
        if (TextUtils.isEmpty(token)) {
            onLogout(callBack);
            return;
        }
        RequestEvtelix.userLoginOut(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                Logcat.i("loginOut " + result.code + " " + result.msg);
                onLogout(callBack);
            }
        });
    }

    private static void onLogout(LogoutCallBack callBack) {
        BackLoginInfo.getInstance().reset();
        EvtelixSdkImpl.session = null;
        EvtelixSdkImpl.isLoginSuccess = false;
        EvtelixSdkImpl.limitPeople = false;
        cancelUserHeartWork();
        // getmInstance can be null when the ball was never created, hence the check.
        if (FloatingCenterManager.getmInstance() != null) {
            FloatingCenterManager.getmInstance().detach();
        }
        if (callBack != null) {
            callBack.onLogout();
        } else if (sCallback != null) {
            sCallback.reLoginOnFinish(0, "切换账号");
        }
    }

    /**
     * Opens the pay page for the order. Its page reports through EvtelixJavaScriptImpl and
     * onPayFinish.
     */
    public static void doPay(Activity activity, String orderId, String channelNotifyUrl) {
        Logcat.d("doPay " + orderId + " notify " + channelNotifyUrl);
        // An empty url from getPayPageUrl is handled the same way as an empty order id.
        String url = RequestEvtelix.getPayPageUrl(activity, orderId, Host.BASIC_URL_PAY_PAGE + "/page?");
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(url)) {
            Toast.toastInfo(activity, "支付参数异常");
            // The game hears of the failure through payOnFinish(-1) even though no page was
            // opened.
            onPayFinish(-1, "支付失败");
            return;
        }
        EvtelixWebWithOutX5Activity.start(activity, url, false);
    }

    /**
     * Reports the user as online every HEART_INTERVAL seconds, from now until
     * cancelUserHeartWork.
     */
    public static void startUserHeartWork(final Context context, final String userId) {
        cancelUserHeartWork();
        sHeartWorker = new ScheduledWorker(1);
        // A delay of 0 makes the first beat run at once; then it repeats, for example at 0, 60 and
        // 120 seconds after the call.
        sHeartWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                RequestFuse.reportUserHeartBeat(context, HEART_INTERVAL, userId, null);
            }
        }, 0, HEART_INTERVAL, TimeUnit.SECONDS);
    }

    public static void cancelUserHeartWork() {
        if (sHeartWorker != null) {
            sHeartWorker.cancel();
            // Cleared so that a second cancel does nothing and startUserHeartWork begins from a
            // clean slot.
            sHeartWorker = null;
        }
    }

    /**
     * Replaces the game's reLoginOnFinish when passed to logout.
     */
    public interface LogoutCallBack {
        void onLogout();
    }

    /**
     * Told only whether the one-pass login was accepted; onLoginResult has already done the rest.
     */
    public interface OnePassLoginCallBack {
        void onSuccess();

        void onFailed();
    }
}
