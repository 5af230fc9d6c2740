/*
 * Resolves resource ids by name at runtime, so layouts and views can be found without compile-time
 * R constants.
 */
package cn.evtelix.support;

import android.content.Context;

public class ResUtils {

    /**
     * Resource id by name and type ("layout", "id", "drawable", "string", "anim", …) in the app's
     * own package; 0 when there is no such resource.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
