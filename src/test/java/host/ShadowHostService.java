package host;

import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/** A service's stopSelf ends it as on a device (ShadowHostServices runs the app's services). */
@Implements(Service.class)
public class ShadowHostService extends ShadowService {
    @RealObject
    private Service self;

    @Implementation
    @Override
    protected void stopSelf() {
        super.stopSelf();
        ShadowHostServices.stopSelf(self, -1);
    }

    @Implementation
    @Override
    protected void stopSelf(int startId) {
        super.stopSelf(startId);
        ShadowHostServices.stopSelf(self, startId);
    }

    @Implementation
    @Override
    protected boolean stopSelfResult(int startId) {
        boolean result = super.stopSelfResult(startId);
        ShadowHostServices.stopSelf(self, startId);
        return result;
    }
}
