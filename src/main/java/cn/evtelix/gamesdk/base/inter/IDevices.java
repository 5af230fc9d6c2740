/*
 * Each lookup returns nothing and takes a callback instead, so results arrive later through
 * IDevicesCallBack.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;

/**
 * Device identifier support of a channel.
 */
public interface IDevices {

    void initJLib(Context context);

    void getOaid(Context context, IDevicesCallBack callBack);

    void getVaid(Context context, IDevicesCallBack callBack);

    void getAaid(Context context, IDevicesCallBack callBack);
}
