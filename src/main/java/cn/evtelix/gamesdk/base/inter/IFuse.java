/*
 * The contract every channel adapter fulfils. FuseSdkImpl drives it through its delegates: init
 * once the server's init data has arrived, then login, charge and exit as the game asks. Results
 * flow back only through the ImplCallback given to init.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/**
 * What every channel adapter must offer. PlatCidGenerator creates implementers by class name, so
 * each needs an accessible no-argument constructor. Optional abilities live in the other
 * interfaces of this package and are checked with instanceof.
 */
public interface IFuse {

    String getUserId();

    /**
     * Name and version are read once init data arrives and join the request params as
     * channel_alias and channel_version.
     */
    String getChannelName();

    String getChannelVersion();

    /**
     * The channel reports init, login, pay, exit and re-login results through implCallback.
     */
    void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback);

    void login(Activity activity);

    void reLogin(Activity activity);

    void charge(Activity activity, GameChargeInfo chargeInfo);

    /**
     * Called just before charge with the same object, whose orderId and other server fields are
     * already filled.
     */
    void setPrePayOrderInfo(GameChargeInfo chargeInfo);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    /**
     * Part of IFuse itself (not IActivityCycle), so it is called without a capability check.
     */
    void onDestroy(Activity activity);
}
