package com.media.exoplayer;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.UUID;

/**
 * Asks the PlayReady licence server at licenseUrl for keys with a SOAP AcquireLicense request that
 * carries the play token.
 */
public class PlayReadyMediaDrmCallback implements MediaDrmCallback {
    private final HttpMediaDrmCallback httpCallback;

    public PlayReadyMediaDrmCallback(String licenseUrl, String token) {
        // The given licence URL overrides any URL carried in the content.
        httpCallback = new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSource.Factory());
        httpCallback.setKeyRequestProperty("Content-Type", "text/xml");
        httpCallback.setKeyRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        httpCallback.setKeyRequestProperty("ExpressPlayToken", token);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return httpCallback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        return httpCallback.executeKeyRequest(uuid, request);
    }
}
