/*
 * Lets a channel running under cloud play swap typed messages with its host and route payment
 * there. FuseSdkImpl uses only isCloud and sendMsgToCloud, through the cid side.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Context;

/**
 * Cloud-play support of a channel.
 */
public interface ICloud {

    void initCloud(Context context);

    void cloudPay(String payInfo);

    void sendMsgToCloud(int type, String msg);

    void sendMsgToLocal(int type, String msg);

    Activity getCloudActivity();

    void registerCloudListener(CloudEventCallBack cloudListener);

    void registerNativeListener(NativeEventCallBack nativeListener);

    /**
     * FuseSdkImpl.isCloudChannel returns this answer from the cid channel.
     */
    boolean isCloud();

    /**
     * Separate from the lifecycle onResume(Activity) of IActivityCycle.
     */
    void onResume(Activity activity, boolean isCallBack);
}
