/*
 * FuseSdkImpl turns each call into an ad log request, recording a failure as action "fail", then
 * passes only the action or message to the game.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * Callback handed to an ad module's loadVideo: each event of the video, or its failure, with the
 * ad platform id and the ad position that served it.
 */
public interface IAdServerLoadCallback {

    /**
     * action: "show", "reward" or "close".
     */
    void onAdEvent(String action, int adChannel, String adCode);

    void onAdFailed(int adChannel, String adCode, String msg);
}
