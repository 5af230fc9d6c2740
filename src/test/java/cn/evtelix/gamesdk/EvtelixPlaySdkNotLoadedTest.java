/*
 * Runs with a plain Application, so the fuse layer is never loaded. hasExitView must then answer
 * false for an ordinary activity instead of failing.
 */
package cn.evtelix.gamesdk;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game whose application never loaded the fuse layer (no DemoApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvtelixPlaySdkNotLoadedTest {

    @Test
    public void noExitViewWithoutTheFuseLayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(EvtelixPlaySdk.getInstance().hasExitView(activity));
    }
}
