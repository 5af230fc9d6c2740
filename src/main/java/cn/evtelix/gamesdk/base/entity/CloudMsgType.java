/*
 * Pairs each cloud message kind with its integer, read with getType; login success is 1.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * Message types sent to a cloud-play host.
 */
public enum CloudMsgType {

    PLATFORM_LOGIN_SUCCESS(1);

    private final int type;

    CloudMsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
