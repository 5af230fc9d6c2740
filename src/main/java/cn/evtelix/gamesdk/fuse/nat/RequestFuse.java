/*
 * Sends the SDK's backend requests. Most methods build a JSON body that nests RequestBase's common
 * block under "common" beside call-specific fields, then pass it to VolleyRequest together with a
 * HostFuse URL and the caller's callback. init only stores the context in RequestBase; the request
 * methods each take their own Context. initHost uses the variant common builder for the domain
 * lookup, and downTime is the only GET and sends no body. JSON errors are printed, and the request
 * is still posted with whatever was built.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFuse extends RequestBase {

    public static void init(Context context) {
        RequestBase.initBase(context);

    }


    public static void adLog(Context context,String action,int ad_type,int ad_channel,String ad_code,String roleId,String roleName,String roleLevel,String userid,String serverId,String callbackUrl,String extension,String sign,IRequestCallback callBack){
        JSONObject param = new JSONObject();
        // device_type is fixed at 1 for every ad log. The other arguments are copied as given,
        // next to the nested common block.
        int deviceType = 1;
        try {
            param.put("common", getCommon(context));
            param.put("action",action);
            param.put("ad_type",ad_type);
            param.put("ad_channel",ad_channel);
            param.put("ad_code",ad_code);
            param.put("role_id",roleId);
            param.put("role_name",roleName);
            param.put("role_level",roleLevel);
            param.put("device_type",deviceType);
            param.put("user_id",userid);
            param.put("server_id",serverId);
            param.put("callback_url",callbackUrl);
            param.put("extension",extension);
            param.put("sign",sign);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        VolleyRequest.post(context, HostFuse.BASIC_URL_SDK_AD_LOG, param, callBack);
    }

    /**
     * 初始化域名
     */
    public static void initHost(Context context, IRequestCallback callBack) {
        JSONObject param = new JSONObject();
        try {
            // Uses getCommonWithoutDeviceInfo rather than getCommon; this is the
            // domain-initialisation request.
            param.put("common", getCommonWithoutDeviceInfo(context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_DOMAIN, param, callBack);
    }



    /**
     * 初始化
     */
    public static void initSdk(Context context, JSONObject extChannel, IRequestCallback callBack) {
        JSONObject param = new JSONObject();

        try {
            param.put("common", RequestFuse.getCommon(context));
            // A null extChannel is sent as an empty string, so the ext_channel key is always
            // present. userLoginVerify does the same.
            if (extChannel == null) {
                param.put("ext_channel", "");
            } else {
                param.put("ext_channel", extChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_INIT_SDK, param, callBack);
    }

    /**刷新token*/
    public static void refreshToken(Context context, JSONObject extChannel, IRequestCallback callBack){

    }

    /**
     * 获取渠道配置
     *
     * @param context
     * @param callBack
     */
    public static void getChannelConfig(Context context, IRequestCallback callBack) {
        JSONObject param = new JSONObject();
        try {
            // The body carries only the common block. getAdChannelConfig has the same shape and
            // differs only in its URL.
            param.put("common", RequestBase.getCommon(context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_GET_CHANNEL_CONFIG, param, callBack);
    }

    /**
     * 获取广告平台配置
     *
     * @param context
     * @param callBack
     */
    public static void getAdChannelConfig(Context context, IRequestCallback callBack) {
        JSONObject param = new JSONObject();
        try {
            param.put("common", RequestBase.getCommon(context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_GET_AD_CHANNEL_CONFIG, param, callBack);
    }

    /**
     * 获取维护时间
     *
     * @param context
     * @param callBack
     */
    public static void downTime(Context context, IRequestCallback callBack) {
        // Plain GET with no body, so none of the common parameters are sent.
        VolleyRequest.get(context, HostFuse.BASIC_URL_DOWNTIME, callBack);
    }

    /**
     * 提交角色数据信息接口
     *
     * @param info
     */
    public static void submitRoleData(Context context, GameRoleInfo info) {
        // Role fields stay at the top level, with common nested alongside them. No callback is
        // passed, so the caller gets no result for this report.
        JSONObject param = assembleRoleParams(info);
        try {
            param.put("common", RequestBase.getCommon(context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_SUBMIT_ROLE_DATA, param, null);
    }

    public static void fetchOrderStatus( Context context, String orderId, IRequestCallback callBack  ){
        JSONObject param = new JSONObject();
        try {
            param.put( "common", RequestBase.getCommon( context ) );
            // orderId is sent unchanged as order_id.
            param.put( "order_id", orderId );
        } catch ( JSONException e1 ) {
            e1.printStackTrace();
        }
        VolleyRequest.post( context, HostFuse.BASIC_URL_ORDER_STATUS, param, callBack );
    }

    /**
     * 实名上报接口
     *
     * @param context
     * @param callBack
     */
    public static void doRealName(Context context, String name, String id, String uid, int status, int notify_login, IRequestCallback callBack) {
        JSONObject param = new JSONObject();
        try {
            param.put("common", RequestBase.getCommon(context));
            param.put("user_id", name);
            param.put("real_name", id);
            param.put("id_card", uid);
            param.put("pos", status);
            param.put("confirm", notify_login);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_REAL_NAME, param, callBack);
    }


    /**
     * 用户在线心跳上报接口
     */
    public static void reportUserHeartBeat(Context context,int intervalTime,String userId, IRequestCallback callBack) {

        // Without a user id the heartbeat is dropped after logging: no request is posted and
        // callBack is never invoked.
        if(TextUtils.isEmpty(userId)){
            Logger.e("reportUserHeartBeat userId is empty");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("common", RequestBase.getCommon(context));
            param.put("interval_time", intervalTime);
            param.put("user_id", userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_USER_ONLINE_HEART, param, callBack);
    }


    /**
     * 用户登陆验证
     */
    public static void userLoginVerify(Context context, JSONObject extChannel, IRequestCallback callBack) {
        JSONObject param = new JSONObject();
        try {
            param.put("common", getCommon(context));
            if (extChannel == null) {
                param.put("ext_channel", "");
            } else {
                param.put("ext_channel", extChannel);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_USER_LOGIN, param, callBack);
    }

    /**
     * 创建订单
     */
    public static void createOrder(Context context, GameChargeInfo info, String bagAid, IRequestCallback callBack) {
        // Charge fields from assemblePayParams sit at the top level; common and bag_aid are added
        // to that same object before posting.
        JSONObject param = assemblePayParams(info);
        try {
            param.put("common", getCommon(context));
            param.put("bag_aid", bagAid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_CREATE_ORDER, param, callBack);
    }

}
