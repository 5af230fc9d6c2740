/*
 * Stand-in for the module of ad platform 8 (see StandInVideoAd); the platform's SDK cannot be had.
 */
package cn.evtelix.ad;

import android.content.Context;

public class FuseAd8 extends StandInVideoAd {

    public FuseAd8(Context context) {
        super(8);
    }
}
