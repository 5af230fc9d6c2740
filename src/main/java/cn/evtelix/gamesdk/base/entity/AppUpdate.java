/*
 * Bare public fields with no logic or checks; any string that is never set stays null.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * App update info as stored in "app_init_update_info". The int fields default to 0.
 */
public class AppUpdate {

    public String last_app_version;
    public String url;
    public String title;
    public int is_update;
    public int model;
    public int update_id;
}
