/*
 * Mute overlay that silences the music stream while shown and restores a remembered volume when
 * hidden. savedVolume starts as the system music volume at construction and is replaced through
 * volumeChanged. onShow mutes, and onHide unmutes and writes savedVolume back. The back key
 * returns control to the controller, and the mute key asks the controller to change this view's
 * visibility.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import java.util.List;

public class VolumeMuteController extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private MediaController mediaController;
    private AudioManager audioManager;
    /**
     * Volume put back by onHide; for example, it is 8 at construction, and after volumeChanged(5),
     * onHide restores 5.
     */
    private int savedVolume;

    public VolumeMuteController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VolumeMuteController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeMuteController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_volume_mute,this);
        audioManager = getAudioManger();
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private AudioManager getAudioManger() {
        return (AudioManager) TvApp.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void volumeChanged(int newVolume) {
        savedVolume = newVolume;
    }

    @Override
    public boolean isAutoHide() {
        return false;
    }

    @Override
    public void onShow(final IMediaController controller) {
        mediaController = (MediaController) controller;
        if (null == audioManager) {
            audioManager = getAudioManger();
        }
        // Only mutes the stream; savedVolume is left as it was.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        this.requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
        // Uses audioManager without a null check, so after clear() it relies on onShow or the mute
        // key having fetched the manager again.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }


    @Override
    public void clear() {
        // onShow and the mute key handler fetch the manager again before using it.
        audioManager = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    // Uses the controller stored by onShow and passes this view's id so the
                    // controller knows which view is going back.
                    mediaController.currentViewBack(getId());
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_MUTE: {
                    // Re-fetches the manager if clear() dropped it, then passes false with this
                    // view's id to the controller's setVisibility.
                    if (null == audioManager) {
                        audioManager = getAudioManger();
                    }
                    mediaController.setVisibility(false, getId());
                    return true;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    /**
     * The overlay ignores player events, so these callbacks are empty.
     */
    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onProgress(int currentPosition, int duration, int bufferProgress) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int newStatus) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onAdStatusChanged(int eventId, int introLeftTime) {

    }

    @Override
    public void onWasuError(int errorCode, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int startPosition, String message) {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
