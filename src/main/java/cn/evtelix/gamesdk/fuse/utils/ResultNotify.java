/*
 * Checks a channel login against the fuse server and turns the server's answer into the game's
 * login callback. userLoginVerify posts the session through RequestFuse. Its callback either fills
 * the shared FuseBackLoginInfo, starts the user heartbeat and reports success, or routes the
 * failure through ImplCallbackHandler. The channel and handler parameters are not used; isCloud is
 * used only for logging.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.os.Handler;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.ImplCallbackHandler;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道登录结果的服务端校验与回调
 */
public class ResultNotify {

    /**
     * Sends the channel's login data to the server. An accepted login fills FuseBackLoginInfo,
     * starts the user heartbeat and reaches the game as loginOnFinish(0, FuseBackLoginInfo json).
     * A refused one is handled as a failed channel login (ImplCallbackHandler.onLoginFail).
     */
    public static void userLoginVerify(final Activity activity, final FuseSdkImpl impl, final IGameSdkCallback callback,
                                       JSONObject session, String channel, Handler handler, boolean isCloud) {
        Logger.i("userLoginVerify cloud " + isCloud);
        RequestFuse.userLoginVerify(activity, session, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.isSuccess()) {
                    try {
                        // result.data is turned into text and reparsed, so it may be a JSONObject
                        // or its string form. Anything that is not a JSON object fails here and
                        // becomes a failed login.
                        JSONObject data = new JSONObject(String.valueOf(result.data));
                        FuseBackLoginInfo info = new FuseBackLoginInfo();
                        // user_id, timestamp and cp_sign are required: getString throws when one
                        // is missing, which reaches the catch and fails the login. The other keys
                        // fall back to 0 or an empty string.
                        info.userId = data.getString("user_id");
                        info.timeStamp = data.getString("timestamp");
                        info.cpSign = data.getString("cp_sign");
                        info.isRegUser = data.optInt("is_reg_user");
                        info.hasRealName = data.optInt("has_real_name");
                        info.antiStatus = data.optInt("anti_status");
                        info.fromWxGame = data.optInt("from_wx_game");
                        info.aid = data.optString("aid");
                        info.formId = data.optString("form_id");
                        info.extChannelResp = result.data;
                        // The callback below serialises FuseBackLoginInfo.getInstance() rather
                        // than info, so this call comes before it.
                        info.setLoginInfo(info);
                        EvtelixSdkImplCallback.startUserHeartWork(activity, info.userId);
                        callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
                        // Returning here keeps a successful login from also reaching the failure
                        // handler below.
                        return;
                    } catch (JSONException e) {
                        Logger.e("userLoginVerify " + e.getMessage());
                        // A malformed success body is rewritten to code -1 with a fixed message,
                        // so it follows the same failure path as a server refusal.
                        result.code = -1;
                        result.msg = "登录数据异常";
                    }
                }
                // Reached for a refused login and for an unreadable success body. A new handler is
                // built for each failure.
                new ImplCallbackHandler(activity, impl, callback).onLoginFail(result.code, result.msg);
            }
        });
    }
}
