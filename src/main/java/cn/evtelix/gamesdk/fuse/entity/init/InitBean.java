/*
 * Turns the init response string into an InitBean. Each known switch under "union" is parsed into
 * its own bean, and the "evtelix" object is copied along with its agreement and privacy URLs. When
 * device package data is present, click_code and adv_id are also pushed into FuseParamMap as a
 * side effect. Parse errors are logged rather than thrown, leaving a null or partly filled bean.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed init response: union switches, evtelix settings with agreement and privacy links, and
 * optional device package info.
 */
public class InitBean {

    public InitUnion union;
    public JSONObject evtelix;
    public String serviceAgreementUrl;//服务协议地址
    public String privacyUrl; //隐私政策地址
    /**
     * Null when the response has no device_package_info object.
     */
    public JSONObject devicePackageInfo;

    public static InitBean toInitBean(String data) {

        // Null or empty input returns null without any parsing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        InitBean initBean = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // union is required: if it is missing, getJSONObject throws before initBean exists, so
            // the method returns null.
            JSONObject jsonUnion = jsonObject.getJSONObject("union");

            initBean = new InitBean();
            InitUnion initUnion = new InitUnion();
            // Each union key is optional and stays null when absent. The value is read as a string
            // and handed to that bean's own parser; real_name_switch is stored in
            // init_real_name_switch.
            if (JsonUtils.hasJsonKey(jsonUnion, "init_notice")) {
                initUnion.init_notice = InitNotice.toBean(jsonUnion.getString("init_notice"));
            }
            if (JsonUtils.hasJsonKey(jsonUnion, "init_update")) {
                initUnion.init_update = InitUpdate.toBean(jsonUnion.getString("init_update"));
            }
            if (JsonUtils.hasJsonKey(jsonUnion, "init_h5")) {
                initUnion.init_h5 = InitH5.toBean(jsonUnion.getString("init_h5"));
            }
            if (JsonUtils.hasJsonKey(jsonUnion, "init_tf_sdk")) {
                initUnion.init_tf_sdk = InitTFSdk.toBean(jsonUnion.getString("init_tf_sdk"));
            }
            if (JsonUtils.hasJsonKey(jsonUnion, "real_name_switch")) {
                initUnion.init_real_name_switch = InitRealNameSwitch.toBean(jsonUnion.getString("real_name_switch"));
            }

            initBean.union = initUnion;

            // Both URLs are read only from inside evtelix, so without that object they stay null.
            if (JsonUtils.hasJsonKey(jsonObject, "evtelix")) {
                initBean.evtelix = jsonObject.getJSONObject("evtelix");
                Logger.i("========="+initBean.evtelix.toString());
                if(JsonUtils.hasJsonKey(initBean.evtelix,"service_agreement_url")){
                    initBean.serviceAgreementUrl = initBean.evtelix.getString("service_agreement_url");
                }
                Logger.i("========="+initBean.serviceAgreementUrl);
                if(JsonUtils.hasJsonKey(initBean.evtelix,"privacy_notice_url")){
                    initBean.privacyUrl = initBean.evtelix.getString("privacy_notice_url");
                }

                Logger.i("========="+initBean.privacyUrl);
            }

            // A separate try means that a missing device_package_info, or a missing key inside it,
            // keeps the union and evtelix results already parsed.
            try {
                //响应中可能没有device_package_info
                initBean.devicePackageInfo = jsonObject.getJSONObject("device_package_info");
                // The puts run in order, so if click_code is present but adv_id is missing, only
                // click_code reaches FuseParamMap.
                FuseParamMap.put("click_code", initBean.devicePackageInfo.getString("click_code"));
                FuseParamMap.put("adv_id", initBean.devicePackageInfo.getString("adv_id"));
            } catch (Exception ignored) {

            }
        } catch (JSONException e) {
            // A JSON error after initBean was created returns the partly filled bean, not null.
            e.printStackTrace();
        }

        return initBean;
    }

    @Override
    public String toString() {
        // The URLs and device package info are left out of this text.
        return "InitBean{" +
                "union=" + union +
                ", evtelix=" + evtelix +
                '}';
    }
}
