/*
 * Adapts the fuse layer's POST and GET calls to the core HTTP request. Both go through send, which
 * logs the URL and any body and hands the call to the core. send then converts the core's result
 * type into the gamesdk ResultInfo before handing it to the caller's callback. The Context
 * arguments are accepted but never passed on to send.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONObject;

/**
 * The fuse layer's requests. They go through the core's single HTTP path
 * (cn.evtelix.core.nat.VolleyRequest.request) and are logged to the game's log handler. The
 * callback may be null.
 */
public class VolleyRequest {

    public static void post(Context context, String url, JSONObject params, IRequestCallback cb) {
        send("POST", url, params, cb);
    }

    public static void get(Context context, String url, IRequestCallback cb) {
        send("GET", url, null, cb);
    }

    /**
     * method is always the literal "POST" or "GET". GET always passes null params, so no body is
     * logged or sent.
     */
    private static void send(String method, String url, JSONObject params, final IRequestCallback cb) {
        Logger.logHandler("\n请求地址 : " + url + "\n");
        if (params != null) {
            Logger.logHandler("请求参数 : " + params + "\n");
        }
        cn.evtelix.core.nat.VolleyRequest.request(method, url, params, new cn.evtelix.core.inter.IRequestCallback() {
            @Override
            public void onResponse(cn.evtelix.core.entity.ResultInfo response) {
                Logger.logHandler("返回结果 : " + response.code + " " + response.msg + " " + response.data + "\n");
                // The response is logged before this check, so it reaches the log handler even
                // when no callback was given.
                if (cb != null) {
                    // The core and gamesdk ResultInfo are distinct types, so code, msg and data
                    // are copied field by field into a fresh gamesdk object.
                    ResultInfo result = new ResultInfo();
                    result.code = response.code;
                    result.msg = response.msg;
                    result.data = response.data;
                    cb.onResponse(result);
                }
            }
        });
    }
}
