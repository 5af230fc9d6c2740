/*
 * Holds, as string constants, the method names used to find FuseSdkImpl's entry points by
 * reflection, so every lookup shares one spelling. The class holds only constants. A name that no
 * longer matches still compiles and shows only when the reflective lookup runs. Parameter types
 * must match too, including boxed ones.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * Names of the public FuseSdkImpl methods that EvtelixPlaySdk calls by reflection. Each value is
 * the method name itself, so a constant and its method must be renamed together.
 */
public class FuseFunctionName {

    public static final String attachBaseContext = "attachBaseContext";
    public static final String initApplication = "initApplication";
    public static final String initFuseSdk = "initFuseSdk";
    public static final String initWelcomeActivity = "initWelcomeActivity";
    public static final String getEvtelixPackageConfig = "getEvtelixPackageConfig";
    public static final String loadAdVideo = "loadAdVideo";
    public static final String login = "login";
    public static final String reLogin = "reLogin";
    public static final String charge = "charge";
    public static final String hasExitView = "hasExitView";
    public static final String showExitView = "showExitView";
    public static final String roleCreate = "roleCreate";
    public static final String roleLogin = "roleLogin";
    public static final String roleUpgrade = "roleUpgrade";
    public static final String submitRoleInfo = "submitRoleInfo";
    public static final String showPrivacyNoticeUrl = "showPrivacyNoticeUrl";
    public static final String showServiceAgreementUrl = "showServiceAgreementUrl";
    /**
     * This and the next constant return CoreVersion values; only getCurrentChannelVersion asks the
     * channel.
     */
    public static final String getCurrentFuseVersionCode = "getCurrentFuseVersionCode";
    public static final String getCurrentFuseVersionName = "getCurrentFuseVersionName";
    public static final String getCurrentChannelVersion = "getCurrentChannelVersion";
    public static final String getCurrentUserId = "getCurrentUserId";
    /**
     * FuseSdkImpl passes onCreate to the cid channel only; the form-id channel never receives it.
     */
    public static final String onCreate = "onCreate";
    public static final String onStart = "onStart";
    public static final String onRestart = "onRestart";
    public static final String onResume = "onResume";
    public static final String onPause = "onPause";
    public static final String onStop = "onStop";
    public static final String onDestroy = "onDestroy";
    /**
     * onNewIntent and onConfigurationChanged also reach only the cid channel.
     */
    public static final String onNewIntent = "onNewIntent";
    /**
     * FuseSdkImpl declares requestCode and resultCode here as Integer, not int, so the lookup must
     * use Integer.class for both, unlike onRequestPermissionsResult, which takes int.
     */
    public static final String onActivityResult = "onActivityResult";
    public static final String onConfigurationChanged = "onConfigurationChanged";
    public static final String onRequestPermissionsResult = "onRequestPermissionsResult";
}
