// Stand-in for the t1 channel's third-party SDK, which cannot be had: the login result that the
// stand-in presenter hands to SDKCallBack.onLoginResult.
package com.selvora.game.sdk;

public class YJToken {

    private final boolean suc;
    private final String msg;
    private final int userID;
    private final String username;
    private final String sdkUsername;
    private final String token;
    private final int channelID;
    private final String extension;

    /**
     * A failed or cancelled login; msg says why.
     */
    YJToken(String msg) {
        this(false, msg, 0, null, null, null, 0, null);
    }

    /**
     * A successful login of the given user.
     */
    YJToken(int userID, String username, String sdkUsername, String token, int channelID, String extension) {
        this(true, "登录成功", userID, username, sdkUsername, token, channelID, extension);
    }

    private YJToken(boolean suc, String msg, int userID, String username, String sdkUsername,
                    String token, int channelID, String extension) {
        this.suc = suc;
        this.msg = msg;
        this.userID = userID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.channelID = channelID;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public int getChannelID() {
        return channelID;
    }

    public String getExtension() {
        return extension;
    }
}
