package com.media.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays a single media file (mp4, ts, ...).
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.onRenderers(context, new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent))
                .createMediaSource(MediaItem.fromUri(uri)));
    }
}
