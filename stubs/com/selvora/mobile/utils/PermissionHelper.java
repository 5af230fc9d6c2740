// Stand-in for the t1 channel's third-party SDK, which cannot be had: holder of the permission
// callback that the presenter answers.
package com.selvora.mobile.utils;

public class PermissionHelper {

    /**
     * reqCode is the request code as text (YJAPI turns its int into a string and back).
     */
    public interface PermissionGrantedCallback {
        void onPermissionGranted(String reqCode, String... permissions);
    }
}
