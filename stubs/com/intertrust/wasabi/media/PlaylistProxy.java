// Stand-in for the Intertrust Wasabi DRM SDK local playlist proxy
// com.intertrust.wasabi.media.PlaylistProxy. Without the DRM runtime nothing is decrypted: the
// proxy hands back the original URL, and unblockForLicense refuses because no licence is held.
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.EnumSet;

public class PlaylistProxy {

    public enum Flags {
        BLOCK_FOR_LICENSE_EXPLICIT
    }

    public enum MediaSourceType {
        SINGLE_FILE, HLS, DASH
    }

    public static class MediaSourceParams {
        public String sourceContentType;
    }

    private boolean started;

    public PlaylistProxy() throws ErrorCodeException {
        this(EnumSet.noneOf(Flags.class));
    }

    public PlaylistProxy(EnumSet<Flags> flags) throws ErrorCodeException {
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() throws ErrorCodeException {
        started = false;
    }

    public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException(-100004, "proxy not started");
        }
        return url;
    }

    public void unblockForLicense() throws ErrorCodeException {
        throw new ErrorCodeException(-100002, "no licence");
    }
}
