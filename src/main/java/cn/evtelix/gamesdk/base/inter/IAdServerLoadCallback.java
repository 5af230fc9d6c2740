package cn.evtelix.gamesdk.base.inter;

/**
 * Callback handed to an ad module's loadVideo. No member is called yet.
 */
public interface IAdServerLoadCallback {
}
