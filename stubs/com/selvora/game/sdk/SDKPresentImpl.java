// Stand-in for the t1 channel's third-party SDK, which cannot be had: its presenter, behind YJAPI.
// It runs no sign-in or billing service. Login is a small dialog of its own that logs in the one
// user it keeps for this install, pay answers "unpaid" unless a test's own call says "paid", and
// the results go to the SDKCallBack kept by init, always on the main thread.
package com.selvora.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SDKPresentImpl implements IPresenter {

    /** The channel id of t1. */
    private static final int CHANNEL_ID = 297;
    /**
     * Nothing in the project sets a game id (InitConfig carries none), so the stand-in answers
     * this fixed id of its own.
     */
    private static final int GAME_ID = 1001;

    private static final int USER_ID_BASE = 10000000;

    private static final int PAY_SUCCESS = -153;
    private static final int PAY_FAIL = -150;

    /** The one user of this install, created at the first login. */
    private static int userId;
    private static String username;
    private static String sdkUsername;

    private static volatile boolean answerPaid;
    private static volatile YJPayParams lastPayParams;
    private static final Map<Integer, YJUserExtraData> lastExtendData = new ConcurrentHashMap<>();

    private YJAPI.SDKCallBack callback;
    private Activity initActivity;
    private InitConfig initConfig;
    private boolean debug;
    private int screenOrientation = YJAPI.SCREEN_ORIENTATION_AUTO;

    /** Null when nobody is logged in. */
    private volatile YJToken token;
    private AlertDialog loginDialog;

    /**
     * Only tests call this: true makes every later pay answer "paid" (-153), false "unpaid" (-150).
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * For tests: the params of the last pay, or null.
     */
    public static YJPayParams lastPayParams() {
        return lastPayParams;
    }

    /**
     * For tests: the last data submitted with this data type, or null.
     */
    public static YJUserExtraData lastExtendData(int dataType) {
        return lastExtendData.get(dataType);
    }

    @Override
    public void setInitConfig(InitConfig config) {
        this.initConfig = config;
    }

    @Override
    public void init(Activity activity, YJAPI.SDKCallBack callback) {
        this.initActivity = activity;
        this.callback = callback;
        deliver(new Runnable() {
            @Override
            public void run() {
                SDKPresentImpl.this.callback.onInitResult(0);
            }
        });
    }

    @Override
    public void setScreenOrientation(int mode) {
        this.screenOrientation = mode;
    }

    @Override
    public boolean isLogged() {
        return token != null;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        lastPayParams = params;
        final int status = answerPaid ? PAY_SUCCESS : PAY_FAIL;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(status);
            }
        });
    }

    /**
     * Shows the login dialog, unless it is already showing.
     */
    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginDialog(activity);
            }
        });
    }

    private void showLoginDialog(Activity activity) {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        loginDialog = new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setMessage("t1 渠道 SDK 替身：点“登录”以本机账号登录，不连接任何服务器。")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YJToken t = newToken();
                        token = t;
                        callback.onLoginResult(t);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onLoginResult(new YJToken("取消登录"));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onLoginResult(new YJToken("取消登录"));
                    }
                })
                .show();
    }

    /**
     * A token for the user of this install (created on first use), with a fresh random token.
     */
    private static synchronized YJToken newToken() {
        if (username == null) {
            userId = USER_ID_BASE + new Random().nextInt(USER_ID_BASE);
            username = "yj" + userId;
            sdkUsername = "t1_" + userId;
        }
        String t = UUID.randomUUID().toString().replace("-", "");
        return new YJToken(userId, username, sdkUsername, t, CHANNEL_ID, "");
    }

    /**
     * Logged in: logs out and answers onLogoutResult(0). Nobody logged in: opens the login. So the
     * switch FuseSdkT1 makes again after the logout answer opens the login and does not loop.
     */
    @Override
    public void switchAccount(Activity activity) {
        if (token != null) {
            logout(activity);
        } else {
            login(activity);
        }
    }

    @Override
    public void logout(Activity activity) {
        token = null;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutResult(0);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExit();
                            }
                        })
                        // A button without a listener only dismisses the dialog.
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    @Override
    public int getGameId() {
        return GAME_ID;
    }

    /**
     * The url with the current token as the query parameter "token"; unchanged when nobody is
     * logged in.
     */
    @Override
    public String getGameLoginUrl(String url) {
        YJToken t = token;
        if (t == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("token", t.getToken()).build().toString();
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public void showAd(Activity activity, int place, AdOptions options, AdListener listener) {
        Log.w("showAd(" + place + "): 广告不在 t1 SDK 替身之内");
    }

    @Override
    public boolean hasPermission(String permission) {
        return isGranted(initActivity, permission);
    }

    /**
     * Answers the callback at once when every permission is already granted; otherwise asks the
     * system, whose answer (onRequestPermissionsResult) the stand-in does not act on.
     */
    @Override
    public void requestPermission(Activity activity, final String reqCode, final PermissionHelper.PermissionGrantedCallback callback, final String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                activity.requestPermissions(permissions, Integer.parseInt(reqCode));
                return;
            }
        }
        if (callback != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onPermissionGranted(reqCode, permissions);
                }
            });
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install.
     */
    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void submitExtendData(Activity activity, YJUserExtraData data) {
        lastExtendData.put(data.getDataType(), data);
    }

    /**
     * The stand-in has no methods to call by name.
     */
    @Override
    public Object call(String methodName, Object... args) {
        Log.w("call(" + methodName + "): t1 SDK 替身没有这个方法");
        return null;
    }

    // The stand-in keeps no per-activity state and shows no screens of its own beyond its dialogs,
    // so the lifecycle calls, handleIntent, onSaveInstanceState, onActivityResult and
    // onRequestPermissionsResult do nothing.

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void handleIntent(Activity activity) {
    }

    /**
     * Runs r now when on the main thread, else posts it to the main looper.
     */
    private static void deliver(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
