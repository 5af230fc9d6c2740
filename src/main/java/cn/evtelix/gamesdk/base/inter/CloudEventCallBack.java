package cn.evtelix.gamesdk.base.inter;

/**
 * Listener registered with ICloud.registerCloudListener. No member is called yet.
 */
public interface CloudEventCallBack {
}
