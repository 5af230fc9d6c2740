// Stand-in for the t1 channel's third-party SDK, which cannot be had: the Application base class
// a game using that SDK extends (DemoApplication). The stand-in needs no work at start-up.
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;

public class YJApplication extends Application {

    /**
     * Public so that subclasses may override it as public (DemoApplication does).
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
