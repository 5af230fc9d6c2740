/*
 * Reads this build's package config through ParamsUtils with the application context: cid, aid,
 * game site and splash flag.
 */
package cn.evtelix.gamesdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The package config of this build, read from evtelix_game.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    @Test
    public void packageConfigComesFromTheAsset() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(297, ParamsUtils.getCid(context));
        assertEquals("10", ParamsUtils.getAid(context));
        assertEquals("demo", ParamsUtils.getGameSite(context));
        assertTrue(ParamsUtils.getHasSplashFlag(context));
        // A null context gives -1 for the cid instead of throwing.
        assertEquals(-1, ParamsUtils.getCid(null));
        // the manifest declares no meta-data
        assertEquals("", ParamsUtils.getRealAppId(context, "bilibili"));
    }
}
