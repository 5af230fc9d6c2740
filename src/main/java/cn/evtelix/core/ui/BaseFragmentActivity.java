/*
 * Common parent of the SDK's FragmentActivity screens, with static helpers that start any activity
 * class either plainly or for a result.
 */
package cn.evtelix.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's fragment screens, with the starters they share.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * A context that is not an Activity needs a new task to start one.
     */
    public static void start(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because only an Activity receives the answer in onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, Class<?> clazz, int requestCode) {
        activity.startActivityForResult(new Intent(activity, clazz), requestCode);
    }
}
