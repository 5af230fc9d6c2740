package cn.evtelix.gamesdk.base.inter;

/**
 * Listener registered with ICloud.registerNativeListener. No member is called yet.
 */
public interface NativeEventCallBack {
}
