/*
 * Callback through which PermissionsGrantActivity reports the outcome of a permission request to
 * its caller.
 */
package cn.evtelix.support.permission;

public interface PermissionGrantedListener {

    /**
     * @param permissions        the permissions asked for, as given to grantPermissions
     * @param refusedPermissions those not granted (empty when none)
     */
    void onPermissionsResult(String[] permissions, String[] refusedPermissions);
}
