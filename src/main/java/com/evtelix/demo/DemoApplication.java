/*
 * Application subclass that lets YJApplication handle attachBaseContext and onCreate first, then
 * forwards each to the SDK singleton, so the SDK is attached to a context before it is
 * initialised.
 */
package com.evtelix.demo;

import android.content.Context;

import cn.evtelix.gamesdk.EvtelixPlaySdk;

import com.selvora.game.sdk.YJApplication;

public class DemoApplication extends YJApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        EvtelixPlaySdk.getInstance().attachBaseContext(this, base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        EvtelixPlaySdk.getInstance().initApplication(this);
    }
}
