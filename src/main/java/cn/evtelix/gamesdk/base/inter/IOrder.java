/*
 * The channel requests an order itself and reports the answer through the callback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * A channel that fetches its own order id.
 */
public interface IOrder {

    void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback callback);
}
