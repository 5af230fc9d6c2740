/*
 * Invokes a named public method on any object through reflection, catching and logging every
 * failure. Callers get null both for a failed call and for a method that returns null or is void,
 * and cannot tell these apart.
 */
package cn.evtelix.gamesdk.impl;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * Calls a public method of a platform object by name, for methods its interfaces do not declare.
 */
public class PlatformApiHelper {

    /**
     * Returns the method's result, or null when the object is null or the call fails (logged).
     */
    public static Object callPlatformApi(Object platform, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (platform == null) {
            Logger.e("callPlatformApi " + methodName + ": platform is null");
            return null;
        }
        try {
            // getMethod finds public methods only, inherited ones included, and needs the exact
            // parameter types. An exception thrown inside the method arrives wrapped by reflection
            // and is also caught here.
            return platform.getClass().getMethod(methodName, parameterTypes).invoke(platform, args);
        } catch (Exception e) {
            Logger.e("callPlatformApi " + methodName + " " + e);
            return null;
        }
    }
}
