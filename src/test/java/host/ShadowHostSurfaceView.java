package host;

import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host side of SurfaceView: on a device the compositor creates a SurfaceView's surface once the view is attached to a
 * window; Robolectric's SurfaceView never does. This one gives the holder a surface and tells the holder's callbacks
 * that it exists, right after the attach, and that it changed, after a fixed size is asked for, so that players (the
 * system player, or a decoder drawing on it) can open and start their video. Registered in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private ImageReader screen;

        @Override
        public Surface getSurface() {
            if (screen == null) {
                screen = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2);
            }
            return screen.getSurface();
        }

        @Override
        public void setFixedSize(int width, int height) {
            // the device lays the surface out at that size, then tells the callbacks
            new Handler(Looper.getMainLooper()).post(() -> emitSurfaceChanged(PixelFormat.RGBX_8888, width, height));
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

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
