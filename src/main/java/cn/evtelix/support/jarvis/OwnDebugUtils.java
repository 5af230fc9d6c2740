/*
 * Reads the debuggable bit from the running app's manifest flags, which comes from the build
 * rather than from any runtime setting.
 */
package cn.evtelix.support.jarvis;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class OwnDebugUtils {

    /**
     * True when the app is built debuggable (ApplicationInfo.FLAG_DEBUGGABLE).
     */
    public static boolean isOwnDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
