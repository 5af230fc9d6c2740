/*
 * Per-activity callbacks a channel may receive. FuseSdkImpl forwards start, restart, resume,
 * pause, stop, activity result and permission result to both the cid and form-id sides.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events forwarded to a channel. onCreate is in IActivityCycle2 and onDestroy
 * in IFuse, so a channel implementing only this interface does not receive onCreate.
 */
public interface IActivityCycle {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Like onNewIntent, FuseSdkImpl sends this to the cid side only.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    /**
     * Spelled with a capital S; the game-facing API calls it through the constant onRestart.
     */
    void onReStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    /**
     * The arrays come straight from the game's activity callback, unchanged.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
