/*
 * Turns the init response's JSON text into a bean of optional sections that callers test for null
 * before use. toBean is the only way in: it parses the top object, reads the two links, then the
 * init_buoy and init_gm objects in that order.
 */
package cn.evtelix.core.entity.api.init;

import android.text.TextUtils;

import cn.evtelix.core.utils.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core SDK's part of the init response (the "evtelix" object): agreement links, floating ball
 * switch and customer service contacts. A missing section leaves its field null.
 */
public class InitBean {

    public String serviceAgreementUrl;
    public String privacyNoticeUrl;
    public InitBuoy initBuoy;
    public InitGM initGM;

    /**
     * Floating ball switch; the ball is shown only when is_show is not 0.
     */
    public static class InitBuoy {
        public int is_show;
    }

    /**
     * Customer service contacts. gm_info is JSON text with the optional keys "qq", "qqDirectly",
     * "qqGroup", "qqGroupKey" and "qqGroupDirectly".
     */
    public static class InitGM {
        public String gm_info;
    }

    /**
     * Returns null when data is empty or not a JSON object. Parsing stops, with a log, at the
     * first section that is not an object: that section and the later ones stay null, the
     * earlier ones are kept.
     */
    public static InitBean toBean(String data) {
        // Covers both null and a zero-length string.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            Logcat.e("初始化信息解析失败: " + e.getMessage());
            return null;
        }

        InitBean bean = new InitBean();
        try {
            // A missing key gives null rather than an empty string, so callers can tell that a
            // link was not sent.
            bean.serviceAgreementUrl = object.optString("service_agreement_url", null);
            bean.privacyNoticeUrl = object.optString("privacy_notice_url", null);
            // has is true even for an explicit JSON null; getJSONObject then throws, the catch
            // below runs, and init_gm is never read.
            if (object.has("init_buoy")) {
                InitBuoy buoy = new InitBuoy();
                // optInt gives 0 when is_show is missing or not a number, which keeps the ball
                // hidden.
                buoy.is_show = object.getJSONObject("init_buoy").optInt("is_show");
                bean.initBuoy = buoy;
            }
            if (object.has("init_gm")) {
                InitGM gm = new InitGM();
                // gm_info may come as a string holding JSON or as an object; either way its JSON
                // text is kept.
                Object gmInfo = object.getJSONObject("init_gm").opt("gm_info");
                gm.gm_info = gmInfo == null || gmInfo == JSONObject.NULL ? null : gmInfo.toString();
                bean.initGM = gm;
            }
        } catch (JSONException e) {
            Logcat.e("初始化信息解析失败: " + e.getMessage());
        }
        return bean;
    }
}
