package basic.app;

import com.facebook.soloader.SoLoader;

import standin.BackendStandIn;

/**
 * Robolectric runs this in place of the manifest's TvApp (its "Test" + name rule): the same start-up, with the host's
 * needs first: the backend stand-in on this machine, and SoLoader (under Fresco) in test mode, as the host leaves
 * nativeLibraryDir empty.
 */
public class TestTvApp extends TvApp {
    @Override
    public void onCreate() {
        try {
            BackendStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in", e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
