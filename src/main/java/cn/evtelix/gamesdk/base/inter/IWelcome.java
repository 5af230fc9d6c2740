package cn.evtelix.gamesdk.base.inter;

import android.view.animation.Animation;

/**
 * The game's splash callback.
 */
public interface IWelcome {

    /**
     * image may be null (the t1 channel passes none).
     */
    void onLoadImage(Object image, String channelName);

    /**
     * msg may be null.
     */
    void onSuccess(String msg);

    /**
     * The fade the caller should run; onSuccess fires when it ends.
     */
    void setAnimation(Animation animation);
}
