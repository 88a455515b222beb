/*
 * Shows a non-focusable two-line error prompt for the carousel, whose wording and sizes depend on
 * full-screen mode. init inflates the layout and binds both lines. handleFullScreen sets the
 * second line's text, loading it as HTML from one of two string resources, and chooses whether the
 * first line is shown. onShow and onHide only record visibility in a flag, and the player
 * callbacks and key dispatch add no behaviour of their own.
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

import java.util.List;

public class CarouselPromptError extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    TextView errorView1;
    TextView errorView2;

    /**
     * True from onShow until the next onHide, and false before the first show.
     */
    boolean shown;

    public CarouselPromptError(@NonNull Context context) {
        super(context);

        init(context);
    }

    public CarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        // 设置id
        setId(MediaController.generateID());

        // Not focusable, so showing this prompt does not take key focus away from other views;
        // dispatchKeyEvent below only passes events to the default handling.
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_carousel_error,this);
        errorView1 = findViewById(R.id.tv_carousel_error01);
        errorView2 = findViewById(R.id.tv_carousel_error02);
    }

    @Override
    public boolean isAutoHide() {
        // Returns true, as the carousel prompt controller does.
        return true;
    }

    @Override
    public void onShow(IMediaController controller) {
        shown = true;
    }

    @Override
    public void onHide(IMediaController controller) {
        shown = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onWasuError(int what, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int what, String msg) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onProgress(int time, int duration, int bufferPercent) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onAdStatusChanged(int position, int total) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... boxes) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list.
        return null;
    }

    /**
     * In full screen the first line is shown and both lines use 24sp. In windowed mode the first
     * line is hidden and both lines use 16sp. Both modes give the first line an 8dp bottom margin,
     * and the second line switches between the carousel_error_prompt_FullScreen and
     * carousel_error_prompt strings.
     */
    public void handleFullScreen(boolean fullScreen){
        if(fullScreen){
            errorView1.setVisibility(VISIBLE);
            // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            errorView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.nornezo.update.R.dimen.s_24sp));
            // This cast requires both lines to sit inside a LinearLayout in the inflated layout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) errorView1.getLayoutParams();
            lp.bottomMargin = (int)getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            errorView1.setLayoutParams(lp);

            // Html.fromHtml turns markup in the string resource into styled text before it is
            // shown.
            errorView2.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt_FullScreen)));
            errorView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.nornezo.update.R.dimen.s_24sp));
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) errorView2.getLayoutParams();
            errorView2.setLayoutParams(lp2);
        }else {
            errorView1.setVisibility(GONE);
            errorView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.nornezo.update.R.dimen.s_16sp));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) errorView1.getLayoutParams();
            lp.bottomMargin = (int)getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            errorView1.setLayoutParams(lp);

            errorView2.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt)));
            errorView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.nornezo.update.R.dimen.s_16sp));
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) errorView2.getLayoutParams();
            errorView2.setLayoutParams(lp2);
        }
    }
}
