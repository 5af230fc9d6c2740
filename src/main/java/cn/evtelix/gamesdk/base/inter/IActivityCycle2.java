/*
 * A channel gets onCreate only by implementing this; FuseSdkImpl sends it cid-side only.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.os.Bundle;

/**
 * onCreate is dispatched only to channels that implement this interface.
 */
public interface IActivityCycle2 {

    void onCreate(Activity activity, Bundle savedInstanceState);
}
