/*
 * Invokes a static method found by class and method name at runtime, so callers need no
 * compile-time reference to it. Every failure becomes a logged null.
 */
package cn.evtelix.support;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cn.evtelix.support.jarvis.LogRvds;

public class ReflectUtils {

    private static final String TAG = "evtelix_support";

    /**
     * Calls the public static method className.methodName(types) with args and returns its
     * result. Any failure (class or method missing, or the method throwing) is logged and gives null.
     */
    public static Object callStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            // getMethod finds only public methods, including inherited ones, and the types must
            // match the declared parameter types exactly.
            Method method = clazz.getMethod(methodName, types);
            // A void method, or one that returns null, also gives null, so null alone does not
            // signal failure.
            return method.invoke(null, args);
        } catch (Exception e) {
            // invoke wraps an exception thrown by the target in InvocationTargetException;
            // unwrapping it logs the target's own stack trace instead of the reflective wrapper.
            Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
            LogRvds.e(TAG, "ReflectUtils callStaticMethod " + className + "." + methodName
                    + " failed\n" + Log.getStackTraceString(cause));
            return null;
        }
    }
}
