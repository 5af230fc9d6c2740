package cn.evtelix.gamesdk.base.inter;

/**
 * Callback of the device id lookups of IDevices. No member is called yet.
 */
public interface IDevicesCallBack {
}
