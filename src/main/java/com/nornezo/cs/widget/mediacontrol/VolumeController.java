/*
 * Volume panel that maps a circular seek bar's progress onto the music stream volume. setVolume is
 * the single write path: it updates the bar and its label, stores the progress as a two-decimal
 * fraction in shared preferences, sets the system volume and notifies the controller. onShow
 * unmutes, restoreSavedFraction checks the stored fraction against the current system volume, and
 * the chosen value goes through setVolume. The volume keys reach the bar as left and right D-pad
 * presses.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import java.math.BigDecimal;
import java.util.List;

public class VolumeController extends FrameLayout implements IMediaControllerChildView<IMediaController>{
    private MediaController mediaController;
    private CircularSeekBar volumeSeekBar;
    private TextView volumeText;
    private AudioManager audioManager;

    /**
     * -1 means no stored fraction is in use; clear() or a mismatched stored fraction sets it back to -1.
     */
    private float savedFraction = -1;
    /**
     * System music volume, read by restoreSavedFraction or handleFullScreen.
     */
    private int savedVolume;
    private int maxVolume;


    public VolumeController(Context context) {
        super(context);
        init(context);
    }

    public VolumeController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_volume,this);
        volumeSeekBar = (CircularSeekBar) findViewById(R.id.volumn_value);
        volumeText = (TextView) findViewById(R.id.volumn_text);
        volumeSeekBar.setProgressColor(getResources().getColor(R.color.new_focus_color), 255);
        volumeSeekBar.setRingBackgroundColor(Color.parseColor("#ffffff"), 80);

        volumeSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar CircularSeekBar, int newProgress) {
                setVolume(newProgress);
            }
        });

        audioManager = getAudioManger();
        // Read once at construction; every conversion between progress and stream volume
        // multiplies or divides by it.
        maxVolume =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void restoreSavedFraction() {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // With no stored value the default -1 gives p2 = -maxProgress, far outside the tolerance,
        // so savedFraction stays -1.
        float tempFraction = getContext().getSharedPreferences("volumeSettings", Context.MODE_PRIVATE).getFloat("fraction",-1.0f);
        // The stored fraction is kept only if it lies within one system volume step of the current
        // volume. With max progress 100 and max volume 15, volume 6 gives 40, and the tolerance is
        // 6.67. A stored 0.45 (45) is accepted; 0.60 (60) is not, so savedFraction is set
        // back to -1.
        float p1 = volumeSeekBar.getMaxProgress() * new BigDecimal((float)savedVolume / maxVolume).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float p2 = volumeSeekBar.getMaxProgress() * tempFraction;
        float pointRang = ((float) volumeSeekBar.getMaxProgress()) * 1.0f / maxVolume;
        if (Math.abs(p1 - p2) <= pointRang) {
            savedFraction = tempFraction;
        } else {
            savedFraction = -1;
        }
    }

    private AudioManager getAudioManger() {
        return (AudioManager) TvApp.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {}

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public void onShow(final IMediaController controller) {
        // The back key handler in dispatchKeyEvent uses the controller stored here.
        mediaController = (MediaController) controller;
        if (null == audioManager) {
            audioManager = getAudioManger();
        }

        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // restoreSavedFraction reads audioManager directly, so it depends on the null check above
        // after clear().
        restoreSavedFraction();

        if (-1 == savedFraction) {
            // With no usable stored fraction the bar starts from the system volume: volume 6 of 15
            // rounds to 0.40, giving progress 40 when max progress is 100.
            setVolume((int)(volumeSeekBar.getMaxProgress() * new BigDecimal((float)savedVolume / maxVolume).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        } else  {
            setVolume((int)(volumeSeekBar.getMaxProgress() * savedFraction));
        }

        this.requestFocus();
    }

    @Override
    public void clear() {
        savedFraction = -1;
        // onShow, setVolume and handleFullScreen fetch the manager again before using it.
        audioManager = null;
    }

    public void handleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            if (null == audioManager) {
                audioManager = getAudioManger();
            }
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onHide(IMediaController c) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here; key-up events for these keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    // The seek bar's own left and right handling moves the progress, which reaches
                    // setVolume through the change listener.
                    volumeSeekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    volumeSeekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    return true;
                }
                case KeyEvent.KEYCODE_BACK: {
                    mediaController.currentViewBack(getId());
                    return true;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getFocusable() {
        return super.getFocusable();
    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    private void setVolume(int newVolume) {
        volumeSeekBar.setProgress(newVolume);
        volumeText.setText(String.valueOf(newVolume));
        // Rounded to two decimals and saved on every change, so restoreSavedFraction can read it
        // back on the next show.
        savedFraction = new BigDecimal((float)newVolume / volumeSeekBar.getMaxProgress()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        getContext().getSharedPreferences("volumeSettings",Context.MODE_PRIVATE).edit().putFloat("fraction",savedFraction).commit();
        if (null == audioManager) {
            audioManager = getAudioManger();
        }
        // The stream volume is truncated: progress 45 of 100 gives 0.45, and 15 × 0.45 = 6.75
        // becomes 6, so several progress values share one system step.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)((float)maxVolume * savedFraction), 0);
        if (null != mediaController) {
            mediaController.notifyVolumeChanged((int)((float)maxVolume * savedFraction));
        }
    }

    /**
     * Player events do not affect this panel, so these callbacks are empty.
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
}
