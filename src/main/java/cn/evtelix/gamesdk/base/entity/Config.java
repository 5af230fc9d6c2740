package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

/**
 * SDK config held by GameInitInfo. Serializable because GameInitInfo is.
 */
public class Config implements Serializable {
}
