/*
 * Checks that update information written to the SDK's preferences through Utils comes back through
 * the getter with its title, url and update flag unchanged, using a Robolectric activity as the
 * context.
 */
package cn.evtelix.gamesdk.base.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.AppUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the SDK keeps in its own preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void storedUpdateInfoComesBackWhole() {
        // Only a context is needed, so the activity is built but not taken through its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppUpdate update = new AppUpdate();
        update.last_app_version = "1.0.6";
        update.url = "https://example.com/demo-1.0.6.apk";
        update.title = "新版本 1.0.6";
        update.is_update = 1;
        Utils.setAppUpdateInfo(activity, update);

        AppUpdate stored = Utils.getAppUpdateInfo(activity);
        assertEquals(update.title, stored.title);
        assertEquals(update.url, stored.url);
        assertEquals(1, stored.is_update);
    }
}
