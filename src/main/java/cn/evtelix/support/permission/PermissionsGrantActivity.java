/*
 * Runs a runtime-permission request on behalf of code that has no Activity of its own.
 * grantPermissions stores the listener in a static field and starts this Activity with the
 * permission list as an extra. onCreate filters out permissions already granted, then either
 * reports at once or asks the system, and onRequestPermissionsResult works out which ones were
 * refused. report passes the listener the original list and the refused ones, clears the static
 * field so each listener is called at most once, and finishes.
 */
package cn.evtelix.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.evtelix.support.jarvis.LogRvds;

/**
 * Window-less Activity that asks for the permissions not yet granted and reports the outcome to
 * the listener given to {@link #grantPermissions}, then finishes. One request at a time: a new
 * grantPermissions call replaces the pending listener.
 */
public class PermissionsGrantActivity extends Activity {

    private static final String TAG = "evtelix_support";

    private static final String EXTRA_PERMISSIONS = "cn.evtelix.support.permission.PERMISSIONS";

    /**
     * Only results that carry this code are handled; results with any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE = 0x5150;

    /**
     * Static so the listener survives the hop through startActivity and an Activity re-creation;
     * it keeps the listener, and whatever that listener references, alive until report clears it.
     */
    private static PermissionGrantedListener sListener;

    /**
     * The full list as requested, handed back to the listener unchanged.
     */
    private String[] mPermissions;

    /**
     * The permissions that were not granted when onCreate ran; only these are requested and judged
     * when the result arrives.
     */
    private String[] mMissing;

    /**
     * True for an empty array, because the loop then finds nothing missing.
     */
    public static boolean checkAllPermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False below API 23, where there is no runtime request to explain.
     */
    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * Starts this Activity to request permissions; listener gets the result on the main thread.
     */
    public static void grantPermissions(Context context, String[] permissions, PermissionGrantedListener listener) {
        // Set before startActivity so the listener is in place if onCreate reports at once; a
        // listener still pending from an earlier call is dropped without being called.
        sListener = listener;
        Intent intent = new Intent(context, PermissionsGrantActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity context such as the Application requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra is treated as an empty request, which reports at once with nothing
        // refused.
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mPermissions == null) {
            mPermissions = new String[0];
        }
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(this, permission)) {
                missing.add(permission);
            }
        }
        mMissing = missing.toArray(new String[0]);
        // Nothing is left to ask when every permission is already granted, and below API 23
        // nothing can be requested at runtime, so any permission still missing is reported as
        // refused without asking.
        if (mMissing.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(mMissing);
        } else if (savedInstanceState == null) {
            // After a re-creation the pending request's result comes to the new instance.
            requestPermissions(mMissing, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Set<String> granted = new HashSet<>();
        // Bounded by both lengths, so arrays of different lengths cannot index out of range.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        // An interrupted request delivers empty arrays; the permissions it left out are checked again.
        List<String> refused = new ArrayList<>();
        for (String permission : mMissing) {
            // Example: with mMissing {CAMERA, RECORD_AUDIO}, empty result arrays and CAMERA
            // granted in the meantime, only RECORD_AUDIO is reported as refused.
            if (!granted.contains(permission) && !isGranted(this, permission)) {
                refused.add(permission);
            }
        }
        report(refused.toArray(new String[0]));
    }

    private void report(String[] refused) {
        // Read and cleared before the call, so a listener that starts a new request from inside
        // its callback keeps the listener it just installed instead of having it wiped.
        PermissionGrantedListener listener = sListener;
        sListener = null;
        if (listener != null) {
            // Runs on the main thread, from onCreate or from the result callback, always before
            // finish.
            listener.onPermissionsResult(mPermissions, refused);
        } else {
            LogRvds.e(TAG, "PermissionsGrantActivity no listener for the result");
        }
        // Every path finishes, so the window-less Activity never stays on top of the caller's
        // screen.
        finish();
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
