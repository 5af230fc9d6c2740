/*
 * Gets the init data's evtelix section as text; FuseSdkImpl skips the call when it is absent.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * A channel backed by the core SDK, which needs the init response to become usable.
 */
public interface IEvtelix {

    void sysInitInfo(String info);
}
