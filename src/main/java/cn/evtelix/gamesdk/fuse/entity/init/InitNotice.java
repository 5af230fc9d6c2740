/*
 * Parses the "init_notice" section of the init response into a title, content and show flag.
 * toBean is the sole entry: it returns null on empty or malformed text and logs the JSON error, so
 * a missing notice and a broken one look the same to callers.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init notice section (union."init_notice"): a notice shown at start when is_show is not 0.
 */
public class InitNotice {

    public String title;
    public String content;
    public int is_show;

    /**
     * Returns null for empty input or text that is not a JSON object. An absent key leaves its
     * field at the default (null or 0).
     */
    public static InitNotice toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            InitNotice bean = new InitNotice();
            bean.title = object.optString("title", null);
            bean.content = object.optString("content", null);
            // optInt gives 0 for an absent key or a value it cannot read as a number, so such a
            // notice counts as not shown.
            bean.is_show = object.optInt("is_show");
            return bean;
        } catch (JSONException e) {
            Logger.e("init_notice 解析失败: " + e.getMessage());
            return null;
        }
    }
}
