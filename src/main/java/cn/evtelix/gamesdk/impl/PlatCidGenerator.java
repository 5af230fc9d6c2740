/*
 * Picks the IFuse implementation for a channel id. Listed ids load their class by its full name
 * through getIFuse, so this code compiles without those classes and a build lacking one gets null
 * at run time; any other id gets the default class, built directly. Callers must check for null,
 * since a listed id never falls back to the default.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;

/**
 * 渠道创建工厂类
 */
public class PlatCidGenerator {


    /**
     * Loads className and creates it through its no-argument constructor. Each caught failure is
     * logged with channelName, which only labels the log, and yields null.
     */
    public static IFuse getIFuse(String className, String channelName) {
        try {
            // Class.forName also runs the class's static initializers on first load.
            Class fuseClass = Class.forName(className);
            // A class that loads but is not an IFuse fails this cast with a ClassCastException,
            // which lands in the RuntimeException branch, as do unchecked exceptions thrown by the
            // constructor.
            return (IFuse) fuseClass.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(channelName + " getIFuse ClassNotFoundException " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.e(channelName + " getIFuse  RuntimeException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(channelName + " getIFuse IllegalAccessException " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e(channelName + "  getIFuse InstantiationException " + e.getMessage());
        }

        return null;
    }

    /**
     * Maps a channel id to its IFuse class. 237 and 288 share one class. A listed id whose class
     * cannot be loaded returns null and does not fall back. Only ids not listed fall to
     * FuseSdkEvtelix, which is built directly and so is never null.
     */
    public static IFuse getPlatformInstance(Context context, int cid) {
        IFuse plat = null;
        switch (cid) {
            case 234:
                // Each case passes a short label that getIFuse uses only in its log messages.
                plat = getIFuse("cn.evtelix.channel.huawei.FuseSdkHuawei", "huawei");
                if (plat != null) {
                    return plat;
                }
                return null;

            case 238:
                Logger.i("run Vivo sdk now!!");
                plat = getIFuse("cn.evtelix.channel.vivo.FuseSdkVivo", "vivo");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 241:
                Logger.i("run bilibili sdk now!!");
                plat = getIFuse("cn.evtelix.channel.bilibili.FuseSdkBilibili", "bilibili");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 244:
                Logger.i("run uc sdk now!!");
                plat = getIFuse("cn.evtelix.channel.uc.FuseSdkUc", "uc");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 243:
                Logger.i("run 4399 sdk now!!");
                plat = getIFuse("cn.evtelix.channel.m4399.FuseSdkM4399", "4399");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 245:
                Logger.i("run yyb sdk now!!");
                plat = getIFuse("cn.evtelix.channel.yyb.FuseSdkYyb", "yyb");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 246:
                Logger.i("run xiaomi sdk now!!");
                plat = getIFuse("cn.evtelix.channel.xiaomi.FuseSdkXiaomi", "xiaomi");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 249:
                plat = getIFuse("cn.evtelix.channel.swht.FuseSdkSw", "swht");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 281:
                plat = getIFuse("cn.evtelix.channel.zhangkun.FuseSdkZK", "zhangkun");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 237:
            case 288:
                Logger.i("run Vivo Oppo now!!");
                plat = getIFuse("cn.evtelix.channel.oppo.FuseSdkOppo", "oppo");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 287:
                plat = getIFuse("cn.evtelix.channel.quick.FuseSdkQuick", "quick");
                if (plat != null) {
                    return plat;
                }
                return null;
            case 297:
                plat = getIFuse("cn.evtelix.channel.t1.FuseSdkT1", "t1");
                if (plat != null) {
                    return plat;
                }
                return null;

            // Channel 1, which both PlatAdSdkImpl and PlatCidSdkImpl treat specially, has no case
            // above and so gets this default class, as do 0 and negative ids.
            default:
                Logger.i("run evtelix sdk now!!");
                return new FuseSdkEvtelix();
        }

    }
}
