package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The framework setting a TV sets apart from a phone: config_defaultInTouchMode is false on a TV (no touch screen),
 * true in the host's framework resources. A view not yet in a window reads it as its touch mode, so on the host the
 * focus a screen asks for in onCreate (a view not focusable in touch mode) was refused. Registered in
 * robolectric.properties; TestTvApp starts the window manager out of touch mode likewise.
 */
@Implements(Resources.class)
public class ShadowHostResources extends ShadowResources {
    @RealObject
    private Resources self;

    @Implementation
    protected boolean getBoolean(int id) {
        return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Real.class, self).getBoolean(id);
    }

    @ForType(Resources.class)
    private interface Real {
        @Direct
        boolean getBoolean(int id);
    }
}
