/*
 * Bundles the options passed when the SDK starts: a Config object, whether the first screen is
 * landscape, where the floating button sits, and whether permissions are requested. It implements
 * Serializable, so the Config it holds must also be serializable for the whole object to
 * serialize.
 */
package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

public class GameInitInfo implements Serializable {

    /**
     * Values for floatPosition. A new instance starts at 0, which is FLOAT_POSITION_LEFT_TOP.
     */
    public static final int FLOAT_POSITION_LEFT_TOP = 0;
    public static final int FLOAT_POSITION_RIGHT_TOP = 1;
    public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;
    public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;
    public static final int FLOAT_POSITION_LEFT_CENTER = 4;
    public static final int FLOAT_POSITION_RIGHT_CENTER = 5;

    /**
     * SDK 配置
     */
    private Config config;

    /**
     * 初始化页面时是否横屏
     */
    private boolean isLandscape;

    /**
     * 悬浮按钮位置 0-左上 1-右上 2-左下 3-右下 4-左中 5-右中
     */
    private int floatPosition;

    /**
     * 是否启动权限请求，默认true
     */
    private boolean requestPermissionEnable = true;

    public Config getConfig() {
        return config;
    }

    public int getFloatPosition() {
        return floatPosition;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isRequestPermissionEnable() {
        return requestPermissionEnable;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Stores any int as given; only 0 through 5 match the FLOAT_POSITION constants.
     */
    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setRequestPermissionEnable(boolean requestPermissionEnable) {
        this.requestPermissionEnable = requestPermissionEnable;
    }

    @Override
    public String toString() {
        return "GameInitInfo{" +
                "config=" + config +
                ", isLandscape=" + isLandscape +
                ", floatPosition=" + floatPosition +
                ", requestPermissionEnable=" + requestPermissionEnable +
                '}';
    }
}
