/*
 * Shows an error prompt over a carousel player, built from the media_controller_carousel_error
 * layout with a header line and an HTML-formatted prompt line. The hosting controller calls onShow
 * and onHide, which set and clear the public isShow flag. onShow also stores the controller and
 * puts the prompt back to its windowed text. handleFullScreen switches both text views between
 * full-screen and windowed styling, and every player listener callback is empty, so playback
 * events leave this view unchanged.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;

import java.util.List;

public class EsportsCarouselPromptError extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private IMediaController mediaController;
    /**
     * Set true by onShow and false by onHide; it is public, so other classes read it directly.
     */
    public boolean isShow;

    private TextView headerText, promptText;

    public EsportsCarouselPromptError(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EsportsCarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EsportsCarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }
    /**
     * All three constructors call this. It takes a fresh id from MediaController.generateID and
     * stays non-focusable so it does not take D-pad focus. It then inflates the layout into this
     * frame and looks up both text views; the lookups must come after inflate or findViewById
     * finds nothing.
     */
    public void init(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_carousel_error, this);
        headerText = (TextView) findViewById(R.id.tv_carousel_error01);
        promptText = (TextView) findViewById(R.id.tv_carousel_error02);
    }

    @Override
    public void clear() {

    }
    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }
    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, so callers have to handle null.
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... relativeViews) {

    }

    @Override
    public void onShow(IMediaController mediaController) {
        isShow = true;
        // The field is replaced only when the controller is one of these two carousel types; for
        // any other type it keeps its previous value.
        if (mediaController instanceof EsportsCarouselMediaController) {
            this.mediaController = (EsportsCarouselMediaController) mediaController;
        } else if (mediaController instanceof CarouselMediaController) {
            this.mediaController = (CarouselMediaController) mediaController;
        }

        // Each show resets the prompt to the windowed string. If the player is full screen,
        // handleFullScreen(true) has to run after onShow to bring back the full-screen text.
        promptText.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt)));
    }

    @Override
    public void onHide(IMediaController mediaController) {
        isShow = false;
    }


    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int state) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int p1, int p2) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onWasuError(int what, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int playLimit, String msg) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {

    }

    @Override
    public void onProgress(int currentPosition, int bufferPercentage, int totalDuration) {

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Logs every key event that reaches this view, then lets FrameLayout dispatch it as usual.
        WLog.d("shen", "error  dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }

    /**
     * A true flag means full screen: the header is visible, both texts use s_24sp, and the prompt
     * uses the full-screen string. False sets the header to GONE so it takes no space, and uses
     * s_16sp with the normal prompt. Sizes are read in pixels and applied with COMPLEX_UNIT_PX so
     * they are not scaled twice.
     */
    public void handleFullScreen(boolean flag) {
        if (flag) {
            headerText.setVisibility(VISIBLE);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_24sp));
            // The cast requires the header's parent in the inflated layout to be a LinearLayout;
            // the bottom margin is d_8dp in both modes.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
            params.bottomMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            headerText.setLayoutParams(params);

            promptText.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt_FullScreen)));
            promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_24sp));
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) promptText.getLayoutParams();
            promptText.setLayoutParams(params1);

        } else {
            headerText.setVisibility(GONE);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_16sp));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
            params.bottomMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            headerText.setLayoutParams(params);

            promptText.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt)));
            promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_16sp));
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) promptText.getLayoutParams();
            promptText.setLayoutParams(params1);
        }
    }

    @Override
    public void onAdStatusChanged(int status, int remainTime) {

    }
}
