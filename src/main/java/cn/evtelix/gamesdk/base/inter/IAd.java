/*
 * An ad provider behind PlatAdSdkImpl: set up with an activity, then asked to load and play each
 * reward video, reporting events through the callback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;

/**
 * An ad module. It may also implement IApplication for application-level init.
 */
public interface IAd {

    void init(Activity activity);

    /**
     * adInfo is never null; channelAdInfo is null when the server sent no config for the type.
     */
    void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo channelAdInfo, IAdServerLoadCallback callback);
}
