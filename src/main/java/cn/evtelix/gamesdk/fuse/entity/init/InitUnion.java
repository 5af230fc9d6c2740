/*
 * Plain holder grouping the five parsed init sections. It does no parsing of its own, so whoever
 * builds it sets each field, and any field may be null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

/**
 * The "union" object of the init response. Each section is optional, and an absent one leaves
 * its field null.
 */
public class InitUnion {

    public InitNotice init_notice;
    public InitUpdate init_update;
    public InitH5 init_h5;
    public InitTFSdk init_tf_sdk;
    public InitRealNameSwitch init_real_name_switch;
}
