package com.media.exoplayerV2;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * The renderers of WasuExoPlayerV2: the default ones with the given extension renderer mode.
 * Renderers no longer take the DRM session manager; WasuExoPlayerV2 hands it to the media source.
 */
public class WasuRenderersFactory extends DefaultRenderersFactory {

    public WasuRenderersFactory(Context context, DrmSessionManager drmSessionManager, int extensionRendererMode) {
        super(context);
        setExtensionRendererMode(extensionRendererMode);
    }
}
