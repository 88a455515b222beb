/*
 * Implements AbsMediaPlayer on top of SimpleExoPlayer. setDataSource does the full setup: it
 * releases any existing player, builds a new one with a PlayReady DRM session manager when a token
 * is set on API 18 or later, picks an HLS, DASH or progressive media source from the URL text, and
 * prepares it, so prepareAsync has nothing left to do. Controls throw IllegalStateException while
 * no player exists, and queries return default values. One PlayerEventListener is reused across
 * players and reset on each setup. It turns state changes into prepared, buffering and completion
 * notifications, maps errors, and posts seek completion. For dynamic windows it also tracks an
 * offset that getCurrentPosition adds and seekTo subtracts. setDrmInfo must be called before
 * setDataSource.
 */
package com.media.exoplayerV2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.media.AbsMediaPlayer;
import com.media.extra.ExoPayload;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class WasuExoPlayerV2 extends AbsMediaPlayer {
    /**
     * A no-argument Handler binds to the constructing thread's Looper; seek-complete notifications
     * are posted through it.
     */
    private Handler handler = new Handler();
    private SurfaceHolder surfaceHolder;
    private Context context;
    /**
     * Both values are read only inside prepareSource. An empty token means no DRM session manager
     * is built.
     */
    private String drmLicenseUrl = "";
    private String drmToken = "";
    private boolean screenOnWhilePlaying;
    /**
     * Replaced on each setDataSource, and null before the first one and after release or reset.
     */
    private SimpleExoPlayer player;
    /**
     * Computed once in the constructor and shared by the DRM license requests and the media data
     * sources.
     */
    private String userAgent = "";
    private String url;

    private PlayerEventListener eventListener;

    public WasuExoPlayerV2(Context c) {
        this.context = c.getApplicationContext();
        this.eventListener = new PlayerEventListener();
        this.userAgent = Util.getUserAgent(this.context, "wasu");
        Log.d("wasu", "==========using exoplayer v2==========");
    }

    public void setDrmInfo(String drmLicenseUrl, String drmToken) {
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmToken = drmToken;
    }

    /**
     * Always throws, whatever payload is passed.
     */
    public void setExtraPayload(ExoPayload payload) {
        throw new UnsupportedOperationException("目前不支持！");
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        this.surfaceHolder = sh;
        applyKeepScreenOn();
        if (sh == null) {
            setSurface(null);
        } else {
            setSurface(sh.getSurface());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.setVideoSurface(surface);
        }
    }

    @Override
    public void setPlaySpeed(float speed) throws UnsupportedOperationException, IllegalStateException {
        if (player == null) {
            throw new IllegalStateException();
        }

        player.setPlaybackParameters(new PlaybackParameters(speed));

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The URL field is stored before prepareSource because the source type is chosen from this
        // field, not from the Uri argument; headers are ignored.
        this.url = uri.toString().trim();
        prepareSource(uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, Uri.parse(path), null);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        //do nothing
    }

    @Override
    public void start() throws IllegalStateException {
        if (player == null) {
            throw new IllegalStateException("player is null");
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player == null) {
            throw new IllegalStateException("player is null");
        }
        player.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player == null) {
            throw new IllegalStateException("player is null");
        }
        player.setPlayWhenReady(false);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (screenOnWhilePlaying != screenOn) {
            screenOnWhilePlaying = screenOn;
            applyKeepScreenOn();
        }
    }

    private void applyKeepScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying);
        }
    }

    @Override
    public int getVideoWidth() {
        if (player != null && player.getVideoFormat() != null) {
            return player.getVideoFormat().width;
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null && player.getVideoFormat() != null) {
            return player.getVideoFormat().height;
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        int state = player.getPlaybackState();
        switch (state) {
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                return player.getPlayWhenReady();
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
            default:
                return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (player == null) {
            throw new IllegalStateException("player is null");
        }
        player.seekTo(isDynamicSource() ? msec - eventListener.getWindowPosition() : msec);
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            if (isDynamicSource()) {
                return eventListener.getWindowPosition() + player.getCurrentPosition();
            } else {
                return player.getCurrentPosition();
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (player != null) {
            if (isDynamicSource()) {
                return -1L;
            } else {
                return player.getDuration();
            }
        } else {
            return 0;
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player.removeListener(eventListener);
            player = null;
        }
    }

    @Override
    public void reset() {
        release();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume);
        }
    }

    @Override
    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        return -1;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (player != null) {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(Util.getAudioUsageForStreamType(streamtype)).setContentType(Util.getAudioContentTypeForStreamType(streamtype)).build(), false);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public boolean isLooping() {
        if (player != null) {
            return player.getRepeatMode() != Player.REPEAT_MODE_OFF;
        } else {
            return false;
        }
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        if (player != null) {
            return new MediaPlayer.TrackInfo[]{};
        }
        return null;
    }


    private UUID toDrmUuid(String name) throws ParserException {
        // Lowercasing uses Locale.US so the match does not depend on the device locale. Any other
        // name is parsed as a literal UUID string, and a parse failure becomes a ParserException.
        switch (name.toLowerCase(java.util.Locale.US)) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            case "clearkey":
                return C.CLEARKEY_UUID;
            default:
                try {
                    return UUID.fromString(name);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + name);
                }
        }
    }

    private DrmSessionManager createDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        // The true flag makes license requests go to licenseUrl even if the content names its own
        // server. The three request properties set the XML body type, the SOAP action and the
        // token header taken from drmToken.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSourceFactory(this.userAgent, null));
        drmCallback.setKeyRequestProperty("Content-Type", "text/xml");
        drmCallback.setKeyRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        drmCallback.setKeyRequestProperty("ExpressPlayToken", drmToken);

        return new DefaultDrmSessionManager(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, multiSession, 1);
    }

    private void prepareSource(Uri uri) {
        // Releasing first ensures only one player exists at a time and detaches the shared
        // listener from the old one.
        release();

        DrmSessionManager drmSessionManager = null;
        // Framework MediaDrm is available only from API 18. If creating the manager fails, the
        // error is printed and setup continues with a null manager, so the source is played
        // without DRM.
        if (!TextUtils.isEmpty(drmToken) && Util.SDK_INT >= 18) {
            try {
                drmSessionManager = createDrmSessionManager(toDrmUuid("playready"), drmLicenseUrl, null, false);
            } catch (UnsupportedDrmException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        WasuRenderersFactory renderersFactory = new WasuRenderersFactory(this.context, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        player = new SimpleExoPlayer.Builder(this.context, renderersFactory).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // Calls from a thread other than the player's application thread will not throw.
        player.setThrowsWhenUsingWrongThread(false);

        // The listener's flags and window offset are cleared before it is attached, so nothing
        // from the previous source leaks into the new one.
        eventListener.reset();
        player.addListener(eventListener);

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this.context, this.userAgent, bandwidthMeter);
        BaseMediaSource mediaSource;
        // The dotted extensions are matched as substrings, so "index.m3u8?t=1" goes to HLS. The
        // progressive branch is given no DRM session manager.
        if (url.contains(".m3u8")) {
            HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(mediaDataSourceFactory);
            // Chunkless preparation lets HLS become prepared from playlist information without
            // first loading media segments.
            mediaSource = mediaSourceFactory.setAllowChunklessPreparation(true).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
        } else if (url.contains(".mpd")) {
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(mediaDataSourceFactory);
            DashMediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(dashChunkSourceFactory, mediaDataSourceFactory);
            mediaSource = mediaSourceFactory.setDrmSessionManager(drmSessionManager).createMediaSource(uri);
        } else {
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(mediaDataSourceFactory);
            mediaSource = mediaSourceFactory.createMediaSource(uri);
        }

        player.prepare(mediaSource);
    }

    private boolean isDynamicSource() {
        // Without a player every source is treated as non-dynamic, so position and duration use
        // their plain branches.
        if (player == null) {
            return false;
        } else {
            return player.isCurrentWindowDynamic();
        }
    }

    private class PlayerEventListener implements Player.Listener {
        private boolean buffering = false;
        private boolean prepared = false;

        /**
         * currentPeriod is captured once, on the first dynamic timeline. previousPeriod is
         * refilled on each later change, and windowPositionOffset is the difference between them.
         */
        private Timeline.Period currentPeriod;
        private Timeline.Period previousPeriod;
        private long windowPositionOffset = 0L;

        public PlayerEventListener() {
            currentPeriod = null;
            previousPeriod = null;
        }

        public void reset() {
            // Called from prepareSource before the listener is attached to a new player.
            buffering = false;
            prepared = false;

            currentPeriod = null;
            previousPeriod = null;
            windowPositionOffset = 0L;
        }

        public long getWindowPosition() {
            return windowPositionOffset;
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Non-dynamic timelines go to the default handler and return early, so the offset
            // stays 0.
            if (!isDynamicSource()) {
                Player.Listener.super.onTimelineChanged(timeline, manifest, reason);
                return;
            }

            if (currentPeriod == null) {
                currentPeriod = new Timeline.Period();
                currentPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), currentPeriod);
            } else {
                if (previousPeriod == null) {
                    previousPeriod = new Timeline.Period();
                }
                previousPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), previousPeriod);
                // For example, if the first period position in the window was -120000 and it is
                // now -150000, the offset becomes 30000, the distance the window has moved since
                // the first timeline.
                windowPositionOffset = currentPeriod.getPositionInWindowMs() - previousPeriod.getPositionInWindowMs();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering end is emitted before the main switch, so going from BUFFERING to READY
            // produces BUFFERING_END, and then onPrepared if that is still pending.
            if (buffering) {
                switch (playbackState) {
                    case ExoPlayer.STATE_READY:
                    case ExoPlayer.STATE_ENDED:
                        //结束缓冲
                        notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.getBufferedPercentage());
                        buffering = false;
                        break;
                }
            }

            switch (playbackState) {
                case Player.STATE_IDLE:
                    prepared = false;
                    break;

                case Player.STATE_BUFFERING:
                    if (!buffering) {
                        notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.getBufferedPercentage());
                    }
                    buffering = true;
                    break;

                case Player.STATE_READY:
                    // onPrepared fires once per READY run. IDLE or ENDED clears the flag, so a
                    // replay after the end reports prepared again.
                    if (!prepared) {
                        notifyOnPrepared();
                        prepared = true;
                    }
                    break;

                case Player.STATE_ENDED:
                    notifyOnCompletion();
                    prepared = false;
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Renderer errors map to SERVER_DIED, unexpected errors stay UNKNOWN, and every other
            // type maps to IO. The extra code is 0 in each case.
            int errorCode = MediaPlayer.MEDIA_ERROR_UNKNOWN;
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                errorCode = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
            } else if (error.type != ExoPlaybackException.TYPE_UNEXPECTED) {
                errorCode = MediaPlayer.MEDIA_ERROR_IO;
            }

            notifyOnError(errorCode, 0);
        }

        @Override
        public void onSeekProcessed() {
            // Unlike v1, this comes from the player's own seek signal rather than a timer. ExoPlayer 2.14 gives it
            // inside seekTo itself: posted, it follows the seek, as the callers' onSeeking expects.
            handler.post(WasuExoPlayerV2.this::notifyOnSeekComplete);
        }
    }
}
