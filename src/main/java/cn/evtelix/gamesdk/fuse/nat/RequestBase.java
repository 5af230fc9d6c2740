/*
 * Builds the JSON request bodies shared by the SDK's network calls. getCommon gathers the common
 * block (biz, vers, an optional oppo section, device and ext) from FuseParamMap,
 * FuseBackLoginInfo, FuseSdkImpl.dv and the Context, after first initialising FuseParamMap with
 * privacyStatus. getPkgCommon and the trans* wrappers reuse that result. The assemble* helpers
 * turn charge and role entities into flat objects, and callers then add a common entry to them.
 * All state is static, so privacyStatus and mContext are shared by every caller and subclass, and
 * JSON errors are printed while the partly filled object is still returned.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础网络接口
 */
public class RequestBase {
    /**
     * Stored by initBase; the builders in this class take their Context as an argument instead of
     * reading this field.
     */
    protected static Context mContext;
    private static GameRoleInfo roleInfo;
    private static GameChargeInfo payInfo;
    /**
     * Handed to FuseParamMap.init at the start of every common-parameter build, so a change takes
     * effect on the next body assembled, not on ones already built. Starts as false.
     */
    public static Boolean privacyStatus = false;

    /**
     * Only records the context; RequestFuse.init is the caller shown.
     */
    protected static void initBase(Context context) {
        mContext = context;
    }

    /**
     * Copies each charge field into a flat object under snake_case keys. The object is created
     * before any put, so the result is never null. If a put throws, the keys added up to that
     * point are kept and the rest are missing. With org.json, a null getter result leaves that key
     * absent rather than storing null. createOrder adds common and bag_aid on top of this object.
     */
    protected static JSONObject assemblePayParams(GameChargeInfo info) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("ext_channel", info.getExtChannel());
            params.put("user_id", info.getUserId());
            params.put("server_id", info.getServerId());
            params.put("server_name", info.getServerName());
            params.put("role_name", info.getRoleName());
            params.put("role_id", info.getRoleId());
            params.put("role_level", info.getRoleLevel());
            params.put("role_vip_level", info.getRoleVipLevel());
            params.put("amount", info.getAmount());
            params.put("rate", info.getRate());
            params.put("product_id", info.getProductId());
            params.put("product_name", info.getProductName());
            params.put("product_desc", info.getProductDesc());
            params.put("cp_order_id", info.getCpOrderId());
            params.put("cp_notify_url", info.getCpNotifyUrl());
            params.put("cp_callback_info", info.getCpCallbackInfo());
            params.put("cp_sign", info.getCpSign());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same pattern as assemblePayParams, for role reports: a flat, never-null object whose keys
     * stop at the first failing put. submitRoleData adds the common block to it.
     */
    protected static JSONObject assembleRoleParams(GameRoleInfo info) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("report_type", info.getReportType());
            params.put("user_id", info.getUserId());
            params.put("server_id", info.getServerId());
            params.put("server_name", info.getServerName());
            params.put("role_name", info.getRoleName());
            params.put("role_id", info.getRoleId());
            params.put("role_level", info.getRoleLevel());
            params.put("role_power", info.getRolePower());
            params.put("vip_level", info.getVipLevel());
            params.put("balance", info.getBalance());
            params.put("sign", info.getSign());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /// <summary>
    ///           公共参数
    /// </summary>
    public static JSONObject transCommon(Context context) {
        // Public entry to the protected getCommon, so code outside the package and its subclasses
        // can obtain the common block.
        return getCommon(context);
    }

    /// <summary>
    ///           公共参数（渠道信息取自包信息）
    /// </summary>
    public static JSONObject transPkgCommon(Context context) {
        return getPkgCommon(context);
    }

    /// <summary>
    ///           公共参数，biz 中的 cid、form_id、aid 取自包信息
    /// </summary>
    public static JSONObject getPkgCommon(Context context) {
        // Starts from the full common block, then overwrites biz's cid, form_id and aid with the
        // package values. This also replaces the FuseBackLoginInfo preference that getCommon
        // applied to form_id and aid. Example: with FuseBackLoginInfo.aid = "7", getCommon writes
        // "7", but here it becomes PackageInfo's aid.
        JSONObject param = getCommon(context);
        try {
            JSONObject biz = param.optJSONObject("biz");
            // optJSONObject yields null when biz is absent, which happens only if getCommon failed
            // before attaching it. The overrides are then skipped instead of creating a new biz.
            if (biz != null) {
                biz.put("cid", PackageInfo.getInstance().channelId);
                biz.put("form_id", PackageInfo.getInstance().formId);
                biz.put("aid", PackageInfo.getInstance().aid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /// <summary>
    ///           公共参数
    /// </summary>
    protected static JSONObject getCommon(Context context) {
        // Runs before any FuseParamMap.get, so every read below comes after initialisation with
        // the current privacyStatus.
        FuseParamMap.init(context, privacyStatus);
        JSONObject params = new JSONObject();
        try {

            JSONObject biz = new JSONObject();
            biz.put("gid", FuseParamMap.get("gid"));
            biz.put("game_site", FuseParamMap.get("game_site"));
            biz.put("cid", FuseParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            // Login-returned values win. TextUtils.isEmpty treats null and "" alike, so only a
            // non-empty FuseBackLoginInfo.formId is used: null or "" falls back to FuseParamMap's
            // form_id, while "12" is sent as is. aid on the next lines follows the same rule.
            biz.put("form_id", TextUtils.isEmpty(formId) ? FuseParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            biz.put("aid", TextUtils.isEmpty(aid) ? FuseParamMap.get("aid") : aid);
            biz.put("package_name", context.getPackageName());
            biz.put("channel_alias", FuseParamMap.get("channel_alias"));
            biz.put("click_code", FuseParamMap.get("click_code"));
            biz.put("adv_id", FuseParamMap.get("adv_id"));
            params.put("biz", biz);

            JSONObject vers = new JSONObject();
            vers.put("server_version", FuseParamMap.get("server_version"));
            vers.put("client_version", FuseParamMap.get("client_version"));
            vers.put("game_version_code", FuseParamMap.get("game_version_code"));
            vers.put("game_version_name", FuseParamMap.get("game_version_name"));
            vers.put("channel_version", FuseParamMap.get("channel_version"));
            params.put("vers", vers);


            // The oppo section is added only when both oppo_channel and oppo_ad_id are non-empty.
            // If either is missing, the key is left out entirely rather than sent blank.
            if(!TextUtils.isEmpty(FuseParamMap.get("oppo_channel")) && !TextUtils.isEmpty(FuseParamMap.get("oppo_ad_id"))) {
                JSONObject oppo = new JSONObject();
                oppo.put("channle", FuseParamMap.get("oppo_channel"));
                oppo.put("oppo_ad_id", FuseParamMap.get("oppo_ad_id"));
                params.put("oppo", oppo);
            }


            JSONObject device = new JSONObject();
            device.put("operators", FuseParamMap.get("operators"));
            device.put("screen", FuseParamMap.get("screen"));
            device.put("simulator", FuseParamMap.get("simulator"));
            device.put("imei", FuseParamMap.get("imei"));
            device.put("imsi", FuseParamMap.get("imsi"));
            device.put("device_id", FuseParamMap.get("device_id"));
            device.put("serial_number", FuseParamMap.get("serial_number"));
            device.put("mac", FuseParamMap.get("mac"));
            device.put("uuid", FuseParamMap.get("uuid"));
            device.put("nat", FuseParamMap.get("nat"));
            device.put("os", FuseParamMap.get("os"));
            device.put("os_version", FuseParamMap.get("os_version"));
            device.put("model", FuseParamMap.get("model"));
            device.put("mfrs", FuseParamMap.get("mfrs"));
            device.put("mobile_brand", FuseParamMap.get("mobile_brand"));

            // udid is always an empty string. The three advertising IDs come from FuseSdkImpl.dv
            // when it is set; until then they are sent as empty strings, so the keys are always
            // present.
            JSONObject deviceLabel = new JSONObject();
            deviceLabel.put("udid", "");
            DevicesInfo devicesInfo = FuseSdkImpl.dv;
            if (devicesInfo != null) {
                deviceLabel.put("oaid", devicesInfo.oaid);
                deviceLabel.put("vaid", devicesInfo.vaid);
                deviceLabel.put("aaid", devicesInfo.aaid);
            } else {
                deviceLabel.put("oaid", "");
                deviceLabel.put("vaid", "");
                deviceLabel.put("aaid", "");
            }
            device.put("device_label",deviceLabel);

            params.put("device", device);
            // ext is always sent as an empty string.
            params.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /// <summary>
    /// 公共参数（用于初始化域名）
    /// </summary>
    protected static JSONObject getCommonWithoutDeviceInfo(Context context) {

        // Despite its name, this builds the same sections as getCommon (biz, vers, optional oppo,
        // device with device_label, and ext) with the same fallbacks. Only the point at which the
        // oppo check runs differs, and that does not change the resulting keys. initHost uses it
        // for the domain request.
        FuseParamMap.init(context, privacyStatus);
        JSONObject params = new JSONObject();
        try {

            JSONObject biz = new JSONObject();
            biz.put("gid", FuseParamMap.get("gid"));
            biz.put("game_site", FuseParamMap.get("game_site"));
            biz.put("cid", FuseParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            biz.put("form_id", TextUtils.isEmpty(formId) ? FuseParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            biz.put("aid", TextUtils.isEmpty(aid) ? FuseParamMap.get("aid") : aid);
            biz.put("package_name", context.getPackageName());

            biz.put("channel_alias", FuseParamMap.get("channel_alias"));
            biz.put("click_code", FuseParamMap.get("click_code"));
            biz.put("adv_id", FuseParamMap.get("adv_id"));
            params.put("biz", biz);

            JSONObject vers = new JSONObject();
            vers.put("server_version", FuseParamMap.get("server_version"));
            vers.put("client_version", FuseParamMap.get("client_version"));
            vers.put("game_version_code", FuseParamMap.get("game_version_code"));
            vers.put("game_version_name", FuseParamMap.get("game_version_name"));
            vers.put("channel_version", FuseParamMap.get("channel_version"));
            params.put("vers", vers);

            JSONObject device = new JSONObject();
            device.put("operators", FuseParamMap.get("operators"));
            device.put("screen", FuseParamMap.get("screen"));
            device.put("simulator", FuseParamMap.get("simulator"));
            device.put("imei", FuseParamMap.get("imei"));
            device.put("imsi", FuseParamMap.get("imsi"));
            device.put("device_id", FuseParamMap.get("device_id"));
            device.put("serial_number", FuseParamMap.get("serial_number"));
            device.put("mac", FuseParamMap.get("mac"));
            device.put("uuid", FuseParamMap.get("uuid"));
            device.put("nat", FuseParamMap.get("nat"));
            device.put("os", FuseParamMap.get("os"));
            device.put("os_version", FuseParamMap.get("os_version"));
            device.put("model", FuseParamMap.get("model"));
            device.put("mfrs", FuseParamMap.get("mfrs"));
            device.put("mobile_brand", FuseParamMap.get("mobile_brand"));

            if(!TextUtils.isEmpty(FuseParamMap.get("oppo_channel")) && !TextUtils.isEmpty(FuseParamMap.get("oppo_ad_id"))) {
                JSONObject oppo = new JSONObject();
                oppo.put("channle", FuseParamMap.get("oppo_channel"));
                oppo.put("oppo_ad_id", FuseParamMap.get("oppo_ad_id"));
                params.put("oppo", oppo);
            }

            JSONObject deviceLabel = new JSONObject();
            deviceLabel.put("udid", "");
            DevicesInfo devicesInfo = FuseSdkImpl.dv;
            if (devicesInfo != null) {
                deviceLabel.put("oaid", devicesInfo.oaid);
                deviceLabel.put("vaid", devicesInfo.vaid);
                deviceLabel.put("aaid", devicesInfo.aaid);
            } else {
                deviceLabel.put("oaid", "");
                deviceLabel.put("vaid", "");
                deviceLabel.put("aaid", "");
            }
            device.put("device_label",deviceLabel);

            params.put("device", device);
            params.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
