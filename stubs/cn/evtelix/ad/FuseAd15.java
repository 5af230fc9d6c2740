/*
 * Stand-in for the module of ad platform 15 (see StandInVideoAd); the platform's SDK cannot be had.
 */
package cn.evtelix.ad;

import android.content.Context;

public class FuseAd15 extends StandInVideoAd {

    public FuseAd15(Context context) {
        super(15);
    }
}
