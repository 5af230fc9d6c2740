/*
 * FuseSdkImpl sends these three to the cid channel only; submitRoleInfo goes to the server
 * instead.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * Role reports a channel wants to receive.
 */
public interface IRole {

    void roleCreate(Activity activity, GameRoleInfo roleInfo);

    void roleLogin(Activity activity, GameRoleInfo roleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo roleInfo);
}
