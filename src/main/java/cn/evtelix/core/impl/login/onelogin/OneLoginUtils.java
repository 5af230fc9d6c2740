/*
 * Wraps the one-tap login provider. init prepares the provider's singleton with the application
 * context. login asks the same instance for a token and forwards each of its three outcomes, after
 * logging it, to an OnOneLoginCallback.
 */
package cn.evtelix.core.impl.login.onelogin;

import android.app.Activity;

import cn.evtelix.core.utils.Logcat;

import com.ksc.onelogin.OneLoginHelper;

import org.json.JSONObject;

/**
 * Glue between the core SDK and the one-tap login provider (com.ksc.onelogin.OneLoginHelper).
 * EvtelixSdkImpl probes the provider by name before calling login; this build always contains it.
 */
public class OneLoginUtils {

    /**
     * 预初始化一键登录. A second call does nothing more.
     */
    public static void init(Activity activity) {
        // The application context, not the activity, is passed so the long-lived singleton holds
        // no reference to a screen that may be destroyed.
        OneLoginHelper.getInstance().init(activity.getApplicationContext());
    }

    /**
     * Shows the provider's one-tap screen. Exactly one of the callback's methods is called: the
     * provider's answer (token, process_id, authcode) on success, onSwitchAccount when the player
     * picks another way to log in, onFailed with the reason otherwise.
     */
    public static void login(Activity activity, final OnOneLoginCallback callback) {
        OneLoginHelper.getInstance().requestToken(activity, new OneLoginHelper.OneLoginListener() {
            @Override
            public void onTokenSuccess(JSONObject result) {
                Logcat.i("一键登录取号成功");
                callback.onSuccess(result);
            }

            @Override
            public void onOtherLogin() {
                Logcat.i("一键登录：切换其他账号登录");
                callback.onSwitchAccount();
            }

            @Override
            public void onTokenFailed(String message) {
                Logcat.e("一键登录失败 " + message);
                callback.onFailed(message);
            }
        });
    }

    /**
     * Implemented by the caller of login; onSuccess receives the provider's JSON object unchanged.
     */
    public interface OnOneLoginCallback {
        void onSuccess(JSONObject jsonObject);

        void onFailed(String message);

        void onSwitchAccount();
    }
}
