/*
 * Describes an ad request tied to a game role: the ad position, the role's id, name, level and
 * server, plus an extension string, a callback URL and a signature. Instances come only from
 * GameAdInfoBuilder, which collects values through chained calls and copies them into a new object
 * in build(). The public setters still allow changes afterwards, and all values are kept as
 * strings exactly as given.
 */
package cn.evtelix.gamesdk.base.entity;

public class GameAdInfo {
    private String positionId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String extension;
    private String callbackUrl;
    private String sign;

    /**
     * Private, so outside code must go through GameAdInfoBuilder to get an instance.
     */
    private GameAdInfo() {
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSign() {
        return sign;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The text lists every field except roleLevel, so a logged instance does not show the level.
     */
    @Override
    public String toString() {
        return "GameAdInfo{" +
                "positionId='" + positionId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extension='" + extension + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    /**
     * Each field starts null and is overwritten by its chained setter. Calling the same setter
     * twice keeps the last value.
     */
    public static class GameAdInfoBuilder {
        private String positionId;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String extension;
        private String callBackUrl;
        private String sign;

        /**
         * Copies the current builder values into a new GameAdInfo on each call, so later builder
         * changes do not affect objects already built. The builder's callBackUrl lands in the
         * target's callbackUrl field.
         */
        public GameAdInfo build() {
            GameAdInfo gameAdInfo = new GameAdInfo();
            gameAdInfo.setPositionId(positionId);
            gameAdInfo.setRoleId(roleId);
            gameAdInfo.setRoleName(roleName);
            gameAdInfo.setRoleLevel(roleLevel);
            gameAdInfo.setServerId(serverId);
            gameAdInfo.setExtension(extension);
            gameAdInfo.setCallbackUrl(callBackUrl);
            gameAdInfo.setSign(sign);
            return gameAdInfo;
        }

        public GameAdInfoBuilder callBackUrl(String callBackUrl) {
            this.callBackUrl = callBackUrl;
            return this;
        }

        public GameAdInfoBuilder extension(String extension) {
            this.extension = extension;
            return this;
        }

        public GameAdInfoBuilder positionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public GameAdInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameAdInfoBuilder roleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameAdInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameAdInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * The signature is stored as given; nothing in the builder or the built object computes or
         * checks it.
         */
        public GameAdInfoBuilder sign(String sign) {
            this.sign = sign;
            return this;
        }
    }
}
