/*
 * Reports whether the running app is debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo,
 * returning false if the lookup throws.
 */
package basic.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
