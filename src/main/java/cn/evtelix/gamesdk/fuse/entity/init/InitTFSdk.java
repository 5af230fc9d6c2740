/*
 * Parses the "init_tf_sdk" section into the delivery SDK's switch and app id. toBean is the one
 * entry: it logs and returns null when the text is empty or not a JSON object, so callers check
 * for null before reading either field.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad-delivery (投放) SDK section (union."init_tf_sdk"): its switch and app id.
 */
public class InitTFSdk {

    public int is_open;
    public String app_id;

    /**
     * Returns null for empty input or text that is not a JSON object. An absent key leaves its
     * field at the default (null or 0).
     */
    public static InitTFSdk toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            InitTFSdk bean = new InitTFSdk();
            bean.is_open = object.optInt("is_open");
            // A null fallback keeps an absent app_id null, so a missing id is not mistaken for an
            // empty string.
            bean.app_id = object.optString("app_id", null);
            return bean;
        } catch (JSONException e) {
            Logger.e("init_tf_sdk 解析失败: " + e.getMessage());
            return null;
        }
    }
}
