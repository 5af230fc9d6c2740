/*
 * Holds one shared, lazily created set of package ids that callers fill in and read.
 */
package cn.evtelix.core.entity;

/**
 * Package ids that replace the login-derived cid, form_id and aid in the package common
 * parameters. Not android.content.pm.PackageInfo.
 */
public class PackageInfo {

    private static volatile PackageInfo mInstance;

    public String channelId;
    public String formId;
    public String aid;

    public static PackageInfo getInstance() {
        // The volatile field lets this unlocked check see a finished instance, and the second
        // check under the lock stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (PackageInfo.class) {
                if (mInstance == null) {
                    mInstance = new PackageInfo();
                }
            }
        }
        return mInstance;
    }
}
