/*
 * Provides an empty FrameLayout slot among the media controller's child views. It only takes a
 * generated id and implements every callback as a no-op. Unlike the other prompt views, it is
 * typed on MediaController rather than IMediaController, claims no keys and does not auto-hide.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.List;

public class PromptImageAD extends FrameLayout implements IMediaControllerChildView<MediaController> {

    public interface OnImageVisibilityChangeListener {
        void onImageVisibilityChange(boolean isHidden);
    }

    public PromptImageAD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PromptImageAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PromptImageAD(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Takes its id from the same MediaController.generateID source as the other prompt views.
        setId(MediaController.generateID());
    }

    /**
     * Returns false for every key, so onShield never consumes input for this view.
     */
    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    /**
     * Showing, hiding and clear change no state here.
     */
    @Override
    public void onShow(MediaController mediaController) {

    }

    @Override
    public void onHide(MediaController mediaController) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<MediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<MediaController>> getRelativeViews() {
        // Returns null, and setRelativeViews stores nothing, so no related views are ever kept.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        // Returns false, where the header, the footer and the guess dialog return true.
        return false;
    }

    @Override
    public void onProgress(int progress, int secondProgress, int position) {
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStop(MediaPlayer mp) {
    }

    @Override
    public void onResume(MediaPlayer mp) {
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onAdStatusChanged(int type, int status) {
    }

    @Override
    public void onWasuError(int errorCode, String errorMessage) {
    }

    @Override
    public void onWasuPlayLimit(int ifPlay, String httpurl) {
    }
}
