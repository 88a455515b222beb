/*
 * Holds a debug flag computed once, when this class first loads.
 */
package basic.debug;

import basic.app.TvApp;

public class WasuDebug {
    public static final boolean DEBUG = DebugUtil.isApkDebugable(TvApp.getContext());
}
