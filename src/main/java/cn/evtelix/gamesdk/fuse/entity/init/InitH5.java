/*
 * Turns the "init_h5" JSON text of the init response into an InitH5 holding the page switch and
 * url. toBean is the only way in, and a parse failure is logged and yields null instead of
 * throwing, so callers must null-check the result.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 page section (union."init_h5"): a page url and its switch.
 */
public class InitH5 {

    public int is_open;
    public String url;

    /**
     * Returns null for empty input or text that is not a JSON object. An absent key leaves its
     * field at the default (null or 0).
     */
    public static InitH5 toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            InitH5 bean = new InitH5();
            bean.is_open = object.optInt("is_open");
            // The null fallback keeps an absent url null rather than an empty string.
            bean.url = object.optString("url", null);
            return bean;
        } catch (JSONException e) {
            Logger.e("init_h5 解析失败: " + e.getMessage());
            return null;
        }
    }
}
