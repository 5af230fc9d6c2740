/*
 * Probes whether a named class can be loaded, logging each miss and never throwing
 * ClassNotFoundException.
 */
package cn.evtelix.core.utils;

/**
 * Probes optional libraries by class name.
 */
public class ClassUtils {

    /**
     * True when Class.forName finds the class, so code can depend on an optional library without
     * linking it.
     */
    public static boolean isExits(String className) {
        try {
            // The one-argument Class.forName also initialises a class it finds, so its static
            // initialisers run during the probe.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logcat.d("class not found: " + className);
            return false;
        }
    }
}
