package host;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission dialog a device shows on requestPermissions, answered as a user who allows what the manifest asks:
 * those permissions are granted, the others denied, and the answer reaches the activity's onRequestPermissionsResult.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
    @RealObject
    private Activity self;

    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        super.requestPermissions(permissions, requestCode);
        answer(permissions, requestCode);
    }

    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode, int deviceId) {
        super.requestPermissions(permissions, requestCode, deviceId);
        answer(permissions, requestCode);
    }

    private void answer(String[] permissions, int requestCode) {
        List<String> asked;
        try {
            PackageInfo info = self.getPackageManager().getPackageInfo(self.getPackageName(), PackageManager.GET_PERMISSIONS);
            asked = info.requestedPermissions == null ? Arrays.asList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (asked.contains(permissions[i])) {
                Shadows.shadowOf(self.getApplication()).grantPermissions(permissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> self.onRequestPermissionsResult(requestCode, permissions, results));
    }
}
