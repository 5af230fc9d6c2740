/*
 * Holds three fixed version constants: one numeric code and two strings.
 */
package cn.evtelix.core;

public class CoreVersion {
    public static final int HL_VERSION_CODE = 200220511;
    public static final String HL_VERSION_NAME = "2.0.0.220511";
    public static final String SERVER_VERSION = "1.0.0";
}
