// Stand-in for the t1 channel's third-party SDK, which cannot be had: the role data that
// FuseSdkT1 submits through YJAPI.submitExtendData.
package com.selvora.game.sdk;

public class YJUserExtraData {

    /** 2 = role created, 3 = role login, 4 = role upgrade. */
    private int dataType;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /** Epoch seconds; 0 when not a creation. */
    private long roleCreateTime;
    private String serverID;
    private String serverName;
    private String moneyNum;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private long power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
