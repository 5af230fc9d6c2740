/*
 * Decides which of a fixed set of five Android dangerous permissions to ask for, and runs the
 * request through PermissionsGrantActivity. getFuseSdkDangerousPermissions narrows that set to the
 * ones the app's manifest requests, using intersectPermissions for the set work, and its result is
 * the kind of array checkPermission takes. checkPermission reports back through
 * IPermissionCallback, either at once when everything is already granted or later from the grant
 * listener.
 */
package cn.evtelix.gamesdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.evtelix.gamesdk.base.inter.IPermissionCallback;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.permission.PermissionGrantedListener;
import cn.evtelix.support.permission.PermissionsGrantActivity;

import java.util.Arrays;
import java.util.HashSet;

public class PermissionUtil {

    /**
     * Returns the names found in both arrays, in no set order because they come out of a HashSet.
     * Set.add returns false for a name already in array1Set, and that is what marks a match: for
     * array1 {A, B, C} and array2 {B, D}, adding B fails so B is kept, while D is added and
     * dropped.
     */
    private static String[] intersectPermissions(String[] array1, String[] array2) {
        HashSet<String> intersection = new HashSet<>();
        HashSet<String> array1Set = new HashSet<>(Arrays.asList(array1));
        for (String element : array2) {
            if (!array1Set.add(element)) {
                intersection.add(element);
            }
        }
        String[] result = new String[intersection.size()];
        int index = 0;
        for (String element : intersection) {
            result[index++] = element;
        }
        return result;
    }

    public static void checkPermission(Context context, String[] requestedPermissions, final IPermissionCallback callBack){
        // A target below API 23 only produces a debug toast; the method does not return here, so
        // the check still runs below.
        if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
           Toast.toastDebugInfo(context, "targetSdkVersion < 23 不用进行权限动态申请");
        }
        // Null permissions are logged and return without invoking the callback, so callers cannot
        // count on always hearing back.
        if(requestedPermissions == null){
            Logger.e("PermissionUtil checkPermission permissions is null");
            return;
        }
        Logger.i("PermissionUtil checkPermission...");
        boolean allGranted = PermissionsGrantActivity.checkAllPermissionsGranted(context,requestedPermissions);
        if( !allGranted ){
            // The listener forwards the granted and refused arrays unchanged to the callback, if
            // one was given.
            PermissionGrantedListener permissionListener = new PermissionGrantedListener() {
                @Override
                public void onPermissionsResult(String[] permissions, String[] refusedPermissions) {
                    if(callBack != null){
                        callBack.checkPermissionResult(permissions, refusedPermissions);
                    }
                }
            };
            // If starting the grant flow throws, the exception is only printed and the callback is
            // never invoked.
            try{
                PermissionsGrantActivity.grantPermissions(context, requestedPermissions, permissionListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            if (callBack != null){
                // Everything already granted: the whole request is reported at once with null as
                // the refused list, so callbacks must accept null there.
                callBack.checkPermissionResult(requestedPermissions, null);
            }
        }
    }

    /**
     * A new array is built on each call, so a caller may change its copy without affecting later
     * calls.
     */
    public static String[] getDangerousPermissions(){
        return new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
    }

    public static String[] getFuseSdkDangerousPermissions(Activity activity) {

        final String[] allDangerousPermission = new String[] {
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };

        String[] retPermissions = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionsInAndroidManifest = packageInfo.requestedPermissions;
            retPermissions = intersectPermissions(allDangerousPermission, permissionsInAndroidManifest);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty intersection and a failed package lookup both fall back to the full list. For
        // example, a manifest requesting READ_PHONE_STATE and INTERNET gives {READ_PHONE_STATE},
        // while one requesting none of the five gives all five.
        if (retPermissions != null && retPermissions.length > 0) {
            return retPermissions;
        } else {
            return allDangerousPermission;
        }
    }

    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        return PermissionsGrantActivity.shouldShowRequestPermissionRationaleCompat(activity, permission);
    }
}
