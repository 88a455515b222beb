package basic.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of the manifest's TvApp (its "Test" + name rule): the same start-up, with the host's
 * one need first: SoLoader (under Fresco) in test mode, as the host leaves nativeLibraryDir empty.
 */
public class TestTvApp extends TvApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
