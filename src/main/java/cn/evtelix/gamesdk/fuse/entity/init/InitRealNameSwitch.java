/*
 * Reads the "real_name_switch" section of the init response into two integer flags. toBean returns
 * null on empty or malformed input and logs the error. Otherwise it always yields a bean, even for
 * "{}", where both fields stay 0.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name check section (union."real_name_switch"): the switch and its status.
 */
public class InitRealNameSwitch {

    public int is_open;
    public int status;

    /**
     * Returns null for empty input or text that is not a JSON object. An absent key leaves its
     * field at 0.
     */
    public static InitRealNameSwitch toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            InitRealNameSwitch bean = new InitRealNameSwitch();
            // Both keys go through optInt, so a non-numeric value reads as 0 instead of failing
            // the whole section.
            bean.is_open = object.optInt("is_open");
            bean.status = object.optInt("status");
            return bean;
        } catch (JSONException e) {
            Logger.e("real_name_switch 解析失败: " + e.getMessage());
            return null;
        }
    }
}
