/*
 * Maps each ad type to its server number, read with getType; reward video is 1.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * Ad types with the server's "adType" numbering (the keys of the ad config map).
 */
public enum AdType {

    REWARD_VIDEO(1);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
