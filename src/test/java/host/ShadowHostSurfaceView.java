package host;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host side of SurfaceView: on a device the compositor creates a SurfaceView's surface once the view is attached to a
 * window; Robolectric's SurfaceView never does. This one tells the holder's callbacks that the surface exists, right
 * after the attach, so that players (the system player over it) can open their video. Registered in
 * robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        final FakeSurfaceHolder holder = getFakeSurfaceHolder();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        });
    }
}
