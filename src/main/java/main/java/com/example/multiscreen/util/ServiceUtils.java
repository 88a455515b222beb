package main.java.com.example.multiscreen.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether a service of this device is running.
 */
public class ServiceUtils {

    /**
     * @param className full class name of the service, or the app's package name plus the
     *                  service's simple class name (how the multiscreen services name each other)
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service == null) {
                continue;
            }
            String name = info.service.getClassName();
            String simpleName = name.substring(name.lastIndexOf('.') + 1);
            if (className.equals(name) || className.equals(info.service.getPackageName() + "." + simpleName)) {
                return true;
            }
        }
        return false;
    }
}
