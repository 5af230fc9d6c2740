/*
 * Relays channel SDK events to the game's IGameSdkCallback, using the FuseSdkImpl passed in for
 * shared state and cloud messaging. Init results set impl.initChannelState before the result is
 * forwarded. Login success either returns the cached FuseBackLoginInfo for the cloud channel, or
 * sends login info and session to the cloud and then verifies the session locally through
 * ResultNotify. Login failure clears the cached login info and shows a toast. Pay, exit and
 * float-window relogin results are forwarded unchanged, and token refresh goes through
 * RequestFuse.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.support.jarvis.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ImplCallbackHandler implements ImplCallback {

    private Activity mActivity;
    /**
     * Checked for null only in onInitFinish.
     */
    private FuseSdkImpl impl;
    private IGameSdkCallback callback;

    public ImplCallbackHandler(Activity activity, FuseSdkImpl impl, IGameSdkCallback callback) {

        mActivity = activity;
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void getOrderId(JSONObject result,GameChargeInfo chargeInfo, IRequestCallback requestCallback) {

    }

    @Override
    public void onInitFinish(int code, final String msg) {

        if (impl == null) {
            Logger.e("FuseSdkImpl is null");
            return;
        }

        // Any nonzero code marks the channel as not initialised: code 0 sets initChannelState to
        // true, code 1 sets it to false. The flag is set before callInitFinish runs.
        impl.initChannelState = code == 0;
        impl.callInitFinish(callback, code, msg);
    }

    @Override
    public void onLoginSuccess(JSONObject session, final String channel, Handler handler) {

        // Comparing against the literal first sends a null channel to the else branch instead of
        // throwing.
        if ("cloud".equals(channel)) {
            Logger.i("云端处理渠道登录信息");
            callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
        }
        else {
            // A failure while building or sending the cloud message is only logged, and local
            // verification below still runs.
            try {
                JSONObject jsonObject = new JSONObject();
                // Login info and session are each serialised to a JSON string with Gson and stored
                // as string values, not as nested objects.
                jsonObject.put("loginInfo", new Gson().toJson(BackLoginInfo.getInstance()));
                jsonObject.put("session", new Gson().toJson(EvtelixSdkImpl.session));
                if("oppo".equals(impl.getChannelName())){
                    FuseParamMap.put("oppo_channel", jsonObject.getString("channel"));
                    FuseParamMap.put("oppo_ad_id", jsonObject.getString("adId"));
                }
                impl.sendMsgToCloud(CloudMsgType.PLATFORM_LOGIN_SUCCESS.getType(), jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.i("本地处理渠道登录信息 " + session);
            Logger.i("isCloudChannel " + impl.isCloudChannel());
            // The last argument tells ResultNotify whether the channel is cloud-backed.
            ResultNotify.userLoginVerify(mActivity, impl, callback, session, channel, handler,
                    impl.isCloudChannel());
        }
    }

    @Override
    public void onLoginFail(int code, final String msg) {

        // Cached login info is cleared on every failure, before any message or callback.
        FuseBackLoginInfo.getInstance().reset();
        // runOnUiThread lets the toast show no matter which thread calls onLoginFail.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.toastInfo(mActivity, msg);
            }
        });
        // Only codes 2012 and -101 reach the game's loginOnFinish. Other failures only reset state
        // and show the message.
        if (code == 2012 || code == -101) {
            callback.loginOnFinish(code, msg);
        }
    }

    @Override
    public void onReLoginByFloatWindow(int code, String msg) {

        callback.reLoginByFloatWindow(code, msg);
    }

    @Override
    public void onPayFinish(int code, String msg) {

        callback.payOnFinish(code, msg);
    }

    @Override
    public void onExitFinish(int code, String msg) {

        callback.exitOnFinish(code, msg);
    }

    /**
     * The callback parameter shadows the field, so the refresh result goes to the caller's
     * IRequestCallback and not to the game callback.
     */
    @Override
    public void refreshToken(Context context, JSONObject jsonObject, IRequestCallback callback) {
        RequestFuse.refreshToken(context, jsonObject, callback);
    }

    @Override
    public void registerReport(String result) {

        // The result string is not read. Reporting is delegated to impl with the stored activity.
        impl.registerReport(mActivity);
    }



}
