/*
 * Shows a two-step first-use guide over the carousel, each step an animated GIF plus a still image
 * loaded from app drawables through Fresco. onShow stores the CarouselMediaController and takes
 * focus so that key events reach dispatchKeyEvent. The first Enter or center press swaps in the
 * second step and notifies the controller through handleKeyEnter. Any other key-down, or Enter
 * once the second step is showing, asks the controller to hide this view.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CarouselNoviceGuide extends FrameLayout implements IMediaControllerChildView<IMediaController> {

    private SimpleDraweeView gifView;
    private SimpleDraweeView imageView;
    /**
     * False until showSecond runs. Nothing here sets it back, so this instance shows the first
     * step only once.
     */
    public boolean isSecond;
    /**
     * Set in onShow and used by dispatchKeyEvent, so keys must not arrive before the view has been
     * shown.
     */
    private CarouselMediaController mediaController;

    public CarouselNoviceGuide(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CarouselNoviceGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarouselNoviceGuide(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        setId(MediaController.generateID());
        // The view must be focusable for the requestFocus in onShow to take effect.
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.media_controller_carouse_first, this);
        gifView = (SimpleDraweeView) findViewById(R.id.sdv_carouse_first_gif);
        imageView = (SimpleDraweeView) findViewById(R.id.sdv_carouse_first);
        Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.carouse_first_guide_gif);
        // Only the GIF controllers auto-play their animation; the still images are built without
        // it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).build();
        gifView.setController(controller);
        uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.carouse_first_guide);
        controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        imageView.setController(controller);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Trace: a first Enter with isSecond false shows step two, calls handleKeyEnter and
            // consumes the event. A second Enter, or Left on either step, falls to the else
            // branch.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !isSecond) {
                showSecond();
                mediaController.handleKeyEnter();
                return true;
            } else {
                // The hide request does not consume the event, which still goes on to
                // super.dispatchKeyEvent.
                mediaController.hideCurrentView(getId());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onShow(IMediaController mediaController) {
        this.mediaController = (CarouselMediaController) mediaController;
        requestFocus();
    }

    @Override
    public void onHide(IMediaController mediaController) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgress(int currentPosition, int duration, int percent) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * Intercepts no key at this hook; this view handles its keys in dispatchKeyEvent.
     */
    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int code, String desc) {

    }

    @Override
    public void onAdStatusChanged(int status, int delay) {

    }

    public void showSecond() {
        // The flag is set before the images swap, so a caller that invokes this directly also
        // makes the next Enter close the guide.
        isSecond = true;
        Uri uri = Uri.parse("res://" + getContext().getPackageName() + "/" + R.drawable.carouse_second_guide_gif);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).build();
        gifView.setController(controller);
        uri = Uri.parse("res://" + getContext().getPackageName() + "/" + R.drawable.carouse_second_guide);
        controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        imageView.setController(controller);
    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // No related views; callers get null rather than an empty list.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }
}
