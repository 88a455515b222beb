package host;

import android.content.Context;

import com.nornezo.decode.DecryptUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of DecryptUtil: the device's native library libWasuDecrypt is absent on the host, so its loading is skipped
 * and the native CDN lookup finds no CDN, which leaves the play address unchanged (as the Java wrapper treats a failed
 * lookup). Nothing is decrypted here: decrypt(), sign() and init() stay native and unsupported.
 * Registered for every test and the start command in robolectric.properties.
 */
@Implements(DecryptUtil.class)
public class ShadowDecryptUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String fetchCdnUrl(Context context, String url, String pubKey, long watch) {
        return url;
    }
}
