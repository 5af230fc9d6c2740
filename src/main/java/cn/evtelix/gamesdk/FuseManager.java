/*
 * Holds one reflectively created implementation object and its class in static fields, and
 * forwards calls to it by method name. initFuseManager must succeed first; until then, call and
 * callback fail inside their try blocks and log the error, and callback returns null.
 */
package cn.evtelix.gamesdk;

import android.content.Context;

import java.lang.reflect.Constructor;

import cn.evtelix.gamesdk.base.utils.Logger;

public class FuseManager {

    static Object fuseManager;
    static Class<?> clzFuseManager;

    /**
     * 初始化fuseManager
     */
    public static Object initFuseManager(Context context) {

        // A cached instance is returned as it is, so the context from the first successful load is
        // the one kept.
        if (fuseManager != null)
            return fuseManager;

        Logger.d("load FuseManager start ...");
        try {
            //加载 FuseSdkImpl
            clzFuseManager = Class.forName("cn.evtelix.gamesdk.fuse.FuseSdkImpl");

            //获取构造方法
            Constructor<?> constructor = clzFuseManager.getDeclaredConstructor(Context.class);

            //创建 FuseSdkImpl 实例
            fuseManager = constructor.newInstance(context);
        } catch (Exception e) {
            Logger.d("e = " + e.getMessage());
        }

        return fuseManager;
    }

    /**
     * 具体执行的方法
     */
    public static void call(String method, Class<?>[] parameterTypes, Object[] args) {
        try {
            // getMethod finds only public methods with exactly these parameter types; an exception
            // thrown by the target arrives wrapped in InvocationTargetException.
            clzFuseManager.getMethod(method, parameterTypes).invoke(fuseManager, args);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 具体执行的方法，并返回结果
     */
    public static Object callback(String method, Class<?>[] parameterTypes, Object[] args) {

        Object result = null;

        try {
            result = clzFuseManager.getMethod(method, parameterTypes).invoke(fuseManager, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

        return result;
    }
}
