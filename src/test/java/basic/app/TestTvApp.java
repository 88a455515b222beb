package basic.app;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.soloader.SoLoader;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BackendStandIn;

/**
 * Robolectric runs this in place of the manifest's TvApp (its "Test" + name rule): the same start-up, with the host's
 * needs first: the backend stand-in on this machine, the TV's wired network connected (the host has none), the
 * device's default https host name check (the JDK's default refuses every name), and SoLoader (under Fresco) in test
 * mode, as the host leaves nativeLibraryDir empty.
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
        super.onCreate();
    }
}
