package com.media.exoplayer;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind WasuExoPlayer, with the ExoPlayer v1 states (PREPARING until the first READY)
 * and listener style. A RendererBuilder supplies the media source; playback runs on the served
 * ExoPlayer 2 SimpleExoPlayer.
 */
public class DemoPlayer implements Player.Listener {
    public static final int STATE_IDLE = ExoPlayer.STATE_IDLE;
    public static final int STATE_PREPARING = ExoPlayer.STATE_PREPARING;
    public static final int STATE_BUFFERING = ExoPlayer.STATE_BUFFERING;
    public static final int STATE_READY = ExoPlayer.STATE_READY;
    public static final int STATE_ENDED = ExoPlayer.STATE_ENDED;

    /**
     * Builds the media source for the player and hands it back through onRenderers (or the
     * failure through onRenderersError).
     */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InfoListener {
        void onDroppedFrames(int count, long elapsed);
    }

    public interface InternalErrorListener {
        void onLoadError(IOException e);
    }

    private final RendererBuilder rendererBuilder;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private SimpleExoPlayer player;
    private Surface surface;
    private boolean playWhenReady;
    private boolean preparing;
    private int lastReportedState = STATE_IDLE;
    private boolean lastReportedPlayWhenReady;

    private final AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            if (infoListener != null) {
                infoListener.onDroppedFrames(droppedFrames, elapsedMs);
            }
        }

        @Override
        public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                                IOException error, boolean wasCanceled) {
            if (internalErrorListener != null) {
                internalErrorListener.onLoadError(error);
            }
        }
    };

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    public void prepare() {
        if (player != null) {
            player.release();
            player = null;
        }
        preparing = true;
        reportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the RendererBuilder with the source to play. */
    void onRenderers(Context context, MediaSource mediaSource) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
        player.addAnalyticsListener(analyticsListener);
        player.setVideoSurface(surface);
        player.setPlayWhenReady(playWhenReady);
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    /** Called by the RendererBuilder when no source could be built. */
    void onRenderersError(Exception e) {
        preparing = false;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        reportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void release() {
        preparing = false;
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        surface = null;
    }

    public int getPlaybackState() {
        if (player == null) {
            return preparing ? STATE_PREPARING : STATE_IDLE;
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return preparing ? STATE_PREPARING : STATE_BUFFERING;
            case Player.STATE_READY:
                return STATE_READY;
            case Player.STATE_ENDED:
                return STATE_ENDED;
            case Player.STATE_IDLE:
            default:
                return preparing ? STATE_PREPARING : STATE_IDLE;
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** -1 while the duration is unknown. */
    public long getDuration() {
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return -1;
        }
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
            preparing = false;
        }
        reportPlayerState();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        preparing = false;
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    /** Tells the listeners of a state or play-when-ready change, once per change. */
    private void reportPlayerState() {
        int state = getPlaybackState();
        if (state != lastReportedState || playWhenReady != lastReportedPlayWhenReady) {
            lastReportedState = state;
            lastReportedPlayWhenReady = playWhenReady;
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, state);
            }
        }
    }
}
