/*
 * A null refusedPermissions alone cannot tell "all granted" from "nothing asked"; check
 * permissions as well.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * Result of a permission check. Both arrays are null when nothing needed asking;
 * refusedPermissions is null (not empty) when everything is granted.
 */
public interface IPermissionCallback {

    void checkPermissionResult(String[] permissions, String[] refusedPermissions);
}
