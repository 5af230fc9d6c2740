/*
 * Parses the "init_update" section of the init response into the update's version text, url, title
 * and three integer flags. toBean returns null on empty or malformed text after logging. Otherwise
 * it always returns a bean whose missing keys stay at their defaults.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update section (union."init_update"), the same keys as AppUpdate.
 */
public class InitUpdate {

    public String last_app_version;
    public String url;
    public String title;
    public int is_update;
    public int model;
    public int update_id;

    /**
     * Returns null for empty input or text that is not a JSON object. An absent key leaves its
     * field at the default (null or 0).
     */
    public static InitUpdate toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            InitUpdate bean = new InitUpdate();
            // String keys use a null fallback, so an absent key remains null and can be told apart
            // from an empty value.
            bean.last_app_version = object.optString("last_app_version", null);
            bean.url = object.optString("url", null);
            bean.title = object.optString("title", null);
            // is_update, model and update_id all read 0 when absent or not numeric, so a caller
            // cannot tell a missing flag from an explicit 0.
            bean.is_update = object.optInt("is_update");
            bean.model = object.optInt("model");
            bean.update_id = object.optInt("update_id");
            return bean;
        } catch (JSONException e) {
            Logger.e("init_update 解析失败: " + e.getMessage());
            return null;
        }
    }
}
