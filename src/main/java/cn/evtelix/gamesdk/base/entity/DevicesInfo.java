/*
 * Three id strings with no logic; each stays null until assigned.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * Device ids sent in the common request parameters; a null id drops its key.
 */
public class DevicesInfo {

    public String oaid;
    public String vaid;
    public String aaid;
}
