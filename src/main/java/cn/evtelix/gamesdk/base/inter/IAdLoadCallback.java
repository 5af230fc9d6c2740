package cn.evtelix.gamesdk.base.inter;

/**
 * The game's ad callback, passed through to FuseSdkImpl.loadAdVideo. No member is called yet.
 */
public interface IAdLoadCallback {
}
