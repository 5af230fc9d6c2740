/*
 * Bare public fields with no checks: unset strings are null, unset ints 0.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * One entry of the stored channel config array.
 */
public class ChannelConfig {

    public String appId;
    public String appSecret;
    public String name;
    public int type;
    public int channel_id;
}
