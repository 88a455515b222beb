package basic.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.ShadowHostActivityManager;
import standin.BackendStandIn;

/**
 * Robolectric runs this in place of the manifest's TvApp (its "Test" + name rule): the same start-up, with the host's
 * needs first: the backend stand-in on this machine, the TV's wired network connected (the host has none), the
 * device's default https host name check (the JDK's default refuses every name), and SoLoader (under Fresco) in test
 * mode, as the host leaves nativeLibraryDir empty; windows out of touch mode, as a TV has no touch screen; the
 * system's task list follows the activity on top; the system's package installer takes the APKs an app hands on; and
 * the program gets an EventBus of its own, as a new process does.
 */
public class TestTvApp extends TvApp {
    @Override
    public void onCreate() {
        try {
            BackendStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in", e);
        }
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
        network.setActiveNetworkInfo(ethernet);
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        SoLoader.setInTestMode();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's windows (host.ShadowHostResources)
        ShadowHostActivityManager.foreground = null; // a new process: no activity of it on top yet
        newEventBus();
        installer();
        registerActivityLifecycleCallbacks(new ForegroundTask());
        super.onCreate();
    }

    /**
     * A new process's EventBus. The earlier program's kept its subscribers, and its main-thread delivery could wait for
     * good for a message that Robolectric dropped from the main looper at the end of the earlier test, holding back
     * every later event posted from a thread.
     */
    private static void newEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("EventBus", e);
        }
    }

    /** The device's package installer, which takes the APK that an app hands on to be installed (a VIEW of its type). */
    private void installer() {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataScheme("content");
        apk.addDataScheme("file");
        try {
            apk.addDataType("application/vnd.android.package-archive");
            Shadows.shadowOf(getPackageManager()).addActivityIfNotPresent(installer);
            Shadows.shadowOf(getPackageManager()).addIntentFilterForActivity(installer, apk);
        } catch (Exception e) {
            throw new IllegalStateException("package installer", e);
        }
    }

    /** The foreground task's top activity, as ActivityManager.getRunningTasks reports it (ShadowHostActivityManager). */
    private static final class ForegroundTask implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ShadowHostActivityManager.foreground = activity.getComponentName();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.getComponentName().equals(ShadowHostActivityManager.foreground)) {
                ShadowHostActivityManager.foreground = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
