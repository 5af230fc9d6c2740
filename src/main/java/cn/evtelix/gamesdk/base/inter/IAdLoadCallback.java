/*
 * FuseSdkImpl logs each event to the server before calling here; failures carry only the message.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * The game's ad callback for FuseSdkImpl.loadAdVideo.
 */
public interface IAdLoadCallback {

    /**
     * action: "show", "reward" or "close", in that order for a video watched to its end.
     */
    void onAdEvent(String action);

    void onAdFailed(String msg);
}
