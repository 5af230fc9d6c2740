/*
 * A mutable payment record shared by reference. The game fills it, and FuseSdkImpl.charge writes
 * the server's order answer into the same object. That same object is then copied into the order
 * cache for polling and handed to both channels, so later changes are visible to all of them. It
 * implements Serializable, so every field must stay a serializable type; all are String or int
 * now.
 */
package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

/**
 * One payment request. The game fills the role, product and cp fields (amount in fen, signed with
 * cpSign); orderId, payInside, channelNotifyUrl and extChannel are filled from the server's order
 * answer before the channel charges. Nothing here checks the values.
 */
public class GameChargeInfo implements Serializable {

    /**
     * Copied into the cached order, which polling uses to track this payment.
     */
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    /**
     * Set by the game and kept apart from orderId, which only the server answer fills.
     */
    private String cpOrderId;
    /**
     * productName and amount are also copied into the cached order.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * 金额，单位为分
     */
    private int amount;
    private int rate;
    private String cpCallbackInfo;
    private String cpNotifyUrl;
    private String cpSign;
    /**
     * Taken from "order_id" with getString, so an answer without it throws, and charge then
     * reports a failed order to the game.
     */
    private String orderId;
    /**
     * "1" pays through the channel SDK, any other value through the core pay page.
     */
    private String payInside;
    /**
     * Taken with optString, so a missing key gives "" rather than null; it is also stored in the
     * cached order.
     */
    private String channelNotifyUrl;
    /**
     * Also read with optString, giving "" when the server omits "ext_channel".
     */
    private String extChannel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check: 0 or a negative amount is stored as given; pollOrder then writes 600 fen as
     * the string "600" and again as the int.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }
}
