/*
 * Mutable holder for six string values that describe a game package: gameId, cid, gameSite,
 * formId, formGroundId and aid. It has only the default constructor, and each field stays null
 * until its setter is called. Nothing here checks or converts the values.
 */
package cn.evtelix.gamesdk.base.entity;

public class EvtelixPackageConfig {
    private String gameId;
    private String cid;
    private String gameSite;
    private String formId;
    private String formGroundId;
    private String aid;

    public String getAid() {
        return aid;
    }

    public String getCid() {
        return cid;
    }

    public String getFormGroundId() {
        return formGroundId;
    }

    public String getFormId() {
        return formId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameSite() {
        return gameSite;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFormGroundId(String formGroundId) {
        this.formGroundId = formGroundId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    /**
     * Prints gameSite first and then the other fields, so the order differs from the declaration
     * order. A field that was never set shows as the text null.
     */
    @Override
    public String toString() {
        return "EvtelixPackageConfig{" +
                "gameSite='" + gameSite + '\'' +
                ", gameId='" + gameId + '\'' +
                ", cid='" + cid + '\'' +
                ", formId='" + formId + '\'' +
                ", formGroundId='" + formGroundId + '\'' +
                ", aid='" + aid + '\'' +
                '}';
    }
}
