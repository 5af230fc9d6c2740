/*
 * FuseSdkImpl.initWelcomeActivity hands the game's splash callback to the cid channel.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * A channel with its own splash screen; it takes the splash over completely.
 */
public interface ISplash {

    void initWelcomeActivity(Activity activity, IWelcome callback);
}
