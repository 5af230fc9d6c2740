/*
 * A lazily created, process-wide singleton that checks one permission at a time through
 * ContextCompat.
 */
package cn.evtelix.gamesdk.base.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile PermissionManager instance;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        // The outer test skips the lock once built; the inner test, under the lock, stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when permission is granted to this app (always so below API 23 for manifest permissions).
     */
    public boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
