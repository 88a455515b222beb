package host;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The device's task and service lists: the program's foreground task (its resumed activity on top, which
 * basic.app.TestTvApp follows) and the app's running services (ShadowHostServices). Lists a test sets stay first.
 */
@Implements(ActivityManager.class)
public class ShadowHostActivityManager extends ShadowActivityManager {
    /** The activity last resumed, while it lives. */
    public static volatile ComponentName foreground;

    @Implementation
    @Override
    protected void __constructor__(Context context, Handler handler) {
        super.__constructor__(context, handler);
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> set = super.getRunningTasks(maxNum);
        ComponentName top = foreground;
        if (!set.isEmpty() || top == null || maxNum < 1) {
            return set;
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.numActivities = 1;
        task.numRunning = 1;
        return Collections.singletonList(task);
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> set = super.getRunningServices(maxNum);
        return set.isEmpty() ? ShadowHostServices.runningServices() : set;
    }
}
