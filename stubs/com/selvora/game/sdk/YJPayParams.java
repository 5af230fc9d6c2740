// Stand-in for the t1 channel's third-party SDK, which cannot be had: the pay parameters that
// FuseSdkT1.charge fills (and prints as JSON with Gson) before YJAPI.pay.
package com.selvora.game.sdk;

public class YJPayParams {

    private int buyNum;
    private int coinNum;
    /** In yuan. */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private int vip;
    /** The game's order id. */
    private String extension;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
