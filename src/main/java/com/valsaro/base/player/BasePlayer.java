package com.valsaro.base.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.valsaro.base.widget.VideoView;

import java.io.IOException;

/**
 * Common part of the players: listeners, play state and mode. States: 0 stopped, 1 preparing,
 * 2 prepared, 3 paused, 4 playing, 5 completed. Type: 0 system player, 1 Sohu player.
 * Mode 0 builds a view to render into; any other mode plays without one.
 */
public abstract class BasePlayer {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_COMPLETED = 5;

    public interface OnBufferedListener {
        void onBuffered(BasePlayer player, int percent);
    }

    public interface OnCatonAnalysisListener {
        void onReportCatonInfo(String catonInfo);
    }

    public interface OnCompletionListener {
        void onCompletion(BasePlayer player);
    }

    public interface OnDecodeTypeChangeListener {
        void onDecodeTypeChange(int decodeType);
    }

    public interface OnErrorListener {
        boolean onError(BasePlayer player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(BasePlayer player);
    }

    public interface OnRenderVideoFrameLisener {
        void onRenderVideoFrame(Bitmap bitmap, Rect rect);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(BasePlayer player);
    }

    public interface OnStateChangedListener {
        void onStateChanged(BasePlayer player, int state);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(BasePlayer player, int width, int height);
    }

    public interface OnVideoViewBuildListener {
        void onBuild(VideoView view);
    }

    protected OnBufferedListener mOnBufferedListener;
    protected OnCatonAnalysisListener mOnCatonAnalysisListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnDecodeTypeChangeListener mOnDecodeTypeChangeListener;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnRenderVideoFrameLisener mOnRenderVideoFrameLisener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnStateChangedListener mOnStateChangedListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnVideoViewBuildListener mOnVideoViewBuildListener;

    protected int mMode = 0;
    protected boolean mAutoPlay = true;
    private int mType;
    private volatile int mPlayState = STATE_STOPPED;

    public abstract void play(String uri, int start, int videoType, boolean isAsync, int decodeType, int isDRM)
            throws IllegalArgumentException, IllegalStateException, IOException;

    public abstract void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM)
            throws IllegalArgumentException, IllegalStateException, IOException;

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepare(int sec) throws IOException, IllegalStateException;

    public abstract void prepareAsync(int sec) throws IllegalStateException;

    public abstract void start() throws IllegalStateException;

    public abstract void stop();

    public abstract void pause() throws IllegalStateException;

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setAudioStreamType(int streamType);

    public abstract void selectAudioTrack(int index);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getCurrentSpeed();

    public abstract int getVolume();

    public abstract void setVolume(Float leftVolume, Float rightVolume);

    public abstract int setPlayRate(int playRate);

    public int getType() {
        return mType;
    }

    protected void setType(int type) {
        mType = type;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public int getPlayState() {
        return mPlayState;
    }

    protected void setPlayState(int state) {
        setPlayState(state, true);
    }

    /**
     * Stores the state and, when notify is set and the state changed, tells the state listener.
     */
    protected void setPlayState(int state, boolean notify) {
        boolean changed = mPlayState != state;
        mPlayState = state;
        if (notify && changed && mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(this, state);
        }
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mPlayState == STATE_PAUSED;
    }

    public boolean isPrepared() {
        return mPlayState == STATE_PREPARED;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isStopped() {
        return mPlayState == STATE_STOPPED || mPlayState == STATE_COMPLETED;
    }

    protected void unRegisterListeners() {
        mOnBufferedListener = null;
        mOnCatonAnalysisListener = null;
        mOnCompletionListener = null;
        mOnDecodeTypeChangeListener = null;
        mOnErrorListener = null;
        mOnPreparedListener = null;
        mOnRenderVideoFrameLisener = null;
        mOnSeekCompleteListener = null;
        mOnStateChangedListener = null;
        mOnVideoSizeChangedListener = null;
        mOnVideoViewBuildListener = null;
    }

    public void setOnBufferedListener(OnBufferedListener l) {
        mOnBufferedListener = l;
    }

    public void setOnCatonAnalysisListener(OnCatonAnalysisListener l) {
        mOnCatonAnalysisListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnDecodeTypeChangeListener(OnDecodeTypeChangeListener l) {
        mOnDecodeTypeChangeListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnRenderVideoFrameLisener(OnRenderVideoFrameLisener l) {
        mOnRenderVideoFrameLisener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        mOnStateChangedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void setOnVideoViewBuildListener(OnVideoViewBuildListener l) {
        mOnVideoViewBuildListener = l;
    }
}
