/*
 * Holds the current user's login result in one lazily created shared instance that callers read
 * and overwrite. setLoginInfo copies a parsed result into that instance, and reset clears it back
 * to empty values. toJsonString turns a subset of the fields into a JSON object string. The fields
 * are public and unsynchronized, so only the creation of the instance is guarded.
 */
package cn.evtelix.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseBackLoginInfo {
    public String userId = "";
    public String timeStamp;
    public String cpSign;
    public int isRegUser = 0;
    public int hasRealName = 0;
    public int antiStatus = 0;
    public int fromWxGame = 0;
    public String realNameTips = "";
    public String antiTips = "";
    public String extChannelResp;
    public String aid;
    public String formId;

    /**
     * volatile is what lets the double-checked creation in getInstance hand a fully constructed
     * object to other threads.
     */
    private static volatile FuseBackLoginInfo mInstance;

    public static FuseBackLoginInfo getInstance() {
        if (mInstance == null) {
            synchronized (FuseBackLoginInfo.class) {
                if (mInstance == null) {
                    mInstance = new FuseBackLoginInfo();
                }
            }
        }
        return mInstance;
    }
    /**
     * After this call, timeStamp, cpSign, aid and formId hold empty strings, while a fresh
     * instance starts with them null. extChannelResp goes back to null, as at creation.
     */
    public void reset(){
        userId = "";
        timeStamp = "";
        cpSign="";
        isRegUser = 0;
        hasRealName = 0;
        antiStatus = 0;
        fromWxGame = 0;
        realNameTips = "";
        antiTips = "";
        extChannelResp = null;
        aid = "";
        formId = "";
    }

    /**
     * Writes every field of the argument into the shared instance from getInstance(), not into the
     * object this is called on. A null argument throws NullPointerException.
     */
    public void setLoginInfo(FuseBackLoginInfo fuseBackInfo) {
        getInstance().userId = fuseBackInfo.userId;
        getInstance().timeStamp = fuseBackInfo.timeStamp;
        getInstance().isRegUser = fuseBackInfo.isRegUser;
        getInstance().hasRealName = fuseBackInfo.hasRealName;
        getInstance().antiStatus = fuseBackInfo.antiStatus;
        getInstance().realNameTips = fuseBackInfo.realNameTips;
        getInstance().antiTips = fuseBackInfo.antiTips;
        getInstance().extChannelResp = fuseBackInfo.extChannelResp;
        getInstance().aid = fuseBackInfo.aid;
        getInstance().formId = fuseBackInfo.formId;
        getInstance().cpSign = fuseBackInfo.cpSign;
        getInstance().fromWxGame = fuseBackInfo.fromWxGame;
    }

    /**
     * Only four fields go out: user_id, timestamp, cp_sign and from_wx_game. With org.json,
     * putting a null value removes the key, so a timeStamp or cpSign that is still null is left
     * out of the output.
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",userId);
            jsonObject.put("timestamp",timeStamp);
            jsonObject.put("cp_sign",cpSign);
            jsonObject.put("from_wx_game", fromWxGame);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "FuseBackLoginInfo{" +
                "userId='" + userId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", cpSign='" + cpSign + '\'' +
                ", fromWxGame='" + fromWxGame + '\'' +
                ", isRegUser=" + isRegUser +
                ", hasRealName=" + hasRealName +
                ", antiStatus=" + antiStatus +
                ", realNameTips='" + realNameTips + '\'' +
                ", antiTips='" + antiTips + '\'' +
                ", extChannelResp='" + extChannelResp + '\'' +
                ", aid='" + aid + '\'' +
                ", formId='" + formId + '\'' +
                '}';
    }
}
