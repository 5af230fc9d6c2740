/*
 * Carries a snapshot of a player's role for reporting: user, server, role identity, levels, power,
 * balance, a signature and two time strings. A report type marks the event. Every value except
 * reportType is a string, and this class neither validates nor converts any of them.
 */
package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

public class GameRoleInfo implements Serializable {

    /**
     * Values for reportType. A new instance has reportType 0, which equals ROLE_CREATE, until
     * setReportType is called.
     */
    public static final int ROLE_CREATE = 0;
    public static final int ROLE_LOGIN = 1;
    public static final int ROLE_UPGRADE = 2;
    public static final int SIGN_ROLE_UPGRADE = 3;

    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String rolePower;
    private String balance;
    /**
     * Stored as given; nothing in this class computes or checks the signature.
     */
    private String sign;
    /**
     * roleCTime and roleLevelMTime are plain strings, so the time format and unit are left to
     * whoever fills them.
     */
    private String roleCTime;
    private String roleLevelMTime;
    /**
     * Not limited to the four constants above; setReportType accepts any int.
     */
    private int reportType;

    public String getBalance() {
        return balance;
    }

    public int getReportType() {
        return reportType;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
