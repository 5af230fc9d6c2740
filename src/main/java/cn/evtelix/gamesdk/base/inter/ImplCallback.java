/*
 * FuseSdkImpl.initFuseSdk builds one ImplCallbackHandler and gives the same instance to both the
 * cid and form-id channels, so both report into one place, which then calls the game. Its calls
 * can come at any time after init.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;
import android.os.Handler;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

import org.json.JSONObject;

/**
 * How a channel adapter reports its results back to the fuse layer.
 */
public interface ImplCallback {

    void getOrderId(JSONObject result, GameChargeInfo chargeInfo, IRequestCallback callback);

    /**
     * Calling this before init returns is allowed, since the handler exists before the channel's
     * init call.
     */
    void onInitFinish(int code, String msg);

    /**
     * channel may be null; "cloud" takes the cloud branch. handler may be null.
     */
    void onLoginSuccess(JSONObject session, String channel, Handler handler);

    void onLoginFail(int code, String msg);

    void onReLoginByFloatWindow(int code, String msg);

    void onPayFinish(int code, String msg);

    void onExitFinish(int code, String msg);

    void refreshToken(Context context, JSONObject json, IRequestCallback callback);

    void registerReport(String result);
}
