/*
 * Creates an ad module by reflection from its numeric platform id, so this class needs no
 * compile-time link to any ad module; for example, id 3 loads cn.evtelix.ad.FuseAd3. A missing
 * module only yields null. A class that is not an IAd also yields null, because the failed cast is
 * caught by the general handler.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 广告模块创建工厂类: the module of ad platform id N is the class cn.evtelix.ad.FuseAdN, so only the
 * modules packaged in the build resolve. It needs a public constructor taking a Context.
 */
public class PlatAdGenerator {

    /**
     * Returns null, with a log line, when the module is not in the build or cannot be created.
     */
    public static IAd getAd(Context context, int id) {
        try {
            Class<?> adClass = Class.forName("cn.evtelix.ad.FuseAd" + id);
            return (IAd) adClass.getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            Logger.e("ad " + id + " getAd ClassNotFoundException " + e.getMessage());
        } catch (Exception e) {
            Logger.e("ad " + id + " getAd " + e);
        }
        return null;
    }
}
