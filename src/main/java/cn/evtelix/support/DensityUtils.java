/*
 * Reports the default display size via the WindowManager, filling a fresh DisplayMetrics on each
 * call. Nothing is cached, so after a rotation the next call returns the width and height swapped.
 */
package cn.evtelix.support;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {

    /**
     * Size of the default display in pixels: [0] is the width and [1] the height.
     */
    public static int[] getWidthAndHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
