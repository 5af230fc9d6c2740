/*
 * Keeps the logged-in user's fields in one shared, lazily created instance and turns part of them
 * into a JSON string for the game side. getInstance builds that instance with double-checked
 * locking on a volatile field. setLoginInfo copies every field from another object into it, and
 * reset returns each field to "" or 0. getBackCpInfo sends out only userId, token and isRegUser;
 * account, isBind and phoneNumber never leave the object.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于将用户登录信息传递给游戏厂商
 */
public class BackLoginInfo {
	// 单例模式，直接使用.getInstance()调用
	private static volatile BackLoginInfo mInstance;

	public String userId = "";      // 获取用户登录后的ID
	public String account = "";     // 用户登录后自己输入的账号
	public String token = "";         // 获取用户登录后的token
	public int isBind = 0;          // 当前账号是否绑定手机，1：是  0：否
	public int isRegUser = 0;       // 是否是新注册的账号，1：是  0：否
	public String phoneNumber = ""; // 当前绑定的手机号

	public static BackLoginInfo getInstance() {
		if (mInstance == null) {
			synchronized (BackLoginInfo.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each building an instance.
				if (mInstance == null) {
					mInstance = new BackLoginInfo();
				}
			}
		}
		return mInstance;
	}

	/**
	 * sdk上传给cp的信息
	 */
	public String getBackCpInfo() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("user_id", userId);
			jsonObj.put("token", token);
			jsonObj.put("is_reg_user", isRegUser);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the caller gets an empty string instead of partly built JSON.
			return "";
		}
		return jsonObj.toString();
	}

	public void reset() {
		userId = "";
		account = "";
		token = "";
		isBind = 0;
		isRegUser = 0;
		phoneNumber = "";
	}

	/**
	 * Writes into the shared instance whichever object it is called on, so this call always
	 * updates the global login state; info must not be null.
	 */
	public void setLoginInfo(BackLoginInfo info) {
		getInstance().userId = info.userId;
		getInstance().account = info.account;
		getInstance().token = info.token;
		getInstance().isBind = info.isBind;
		getInstance().isRegUser = info.isRegUser;
		getInstance().phoneNumber = info.phoneNumber;
	}

	@Override
	public String toString() {
		return "BackLoginInfo{" +
				"userId='" + userId + '\'' +
				", account='" + account + '\'' +
				", token='" + token + '\'' +
				", isBind=" + isBind +
				", isRegUser=" + isRegUser +
				", phoneNumber='" + phoneNumber + '\'' +
				'}';
	}
}
