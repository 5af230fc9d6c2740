/*
 * FuseSdkImpl passes "register" as the eventType after a new account.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * Ad-delivery reporting of a form-id platform.
 */
public interface IToufang {

    void registerReport(Activity activity, String eventType);
}
