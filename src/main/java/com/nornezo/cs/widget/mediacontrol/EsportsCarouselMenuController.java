/*
 * Hosts the program-guide view inside the player's media controller, and only while the menu is
 * shown. onShow builds a new EsportsCarouselProgramGuides, hands it the controller and adds it as
 * the only child. onHide and clear remove the child and drop the reference, so setCurrentModelList
 * forwards a list only between a show and the next hide. While shown, onShield passes remote keys
 * on to that child and absorbs every other key press except BACK. The player callbacks do nothing
 * here.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nornezo.cs.model.EsportsCarouselProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电竞轮播频道播放界面的菜单列表
 */
public class EsportsCarouselMenuController extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    /**
     * Holds a view only between onShow and the next onHide or clear; it is null at any other time.
     */
    private EsportsCarouselProgramGuides guides;//节目列表

    /**
     * Grows with each setRelativeViews call; nothing in this class removes entries, and duplicates
     * are kept.
     */
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();

    public EsportsCarouselMenuController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EsportsCarouselMenuController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EsportsCarouselMenuController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Gets a generated id, and focusable is turned off so that the frame itself does not take key
     * focus.
     */
    public void init(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
    }


    /**
     * Does nothing while guides is null, that is while the menu is hidden.
     */
    public void setCurrentModelList(List<EsportsCarouselProgram.ProgramBean> list) {
        if (guides != null)
            guides.setCurrentList(list);
    }

    /**
     * Handles only ACTION_DOWN. BACK returns false, and so does every up or other non-down event.
     * The listed navigation, enter, menu and volume keys go to child 0 and return true. Any other
     * key press, such as a digit, returns true without being sent anywhere.
     */
    @Override
    public boolean onShield(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return false;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Child 0 is the guides view added in onShow; after onHide or clear there is
                    // no child, so the null check skips the dispatch.
                    View focusView = this.getChildAt(0);
                    if (focusView != null)
                        focusView.dispatchKeyEvent(event);
                    return true;
                default:
                    return true;
            }
        } else {
            return false;
        }
    }

    /**
     * A new guides view is created on every show. The controller passed in must be an
     * EsportsCarouselMediaController, or the cast throws.
     */
    @Override
    public void onShow(IMediaController iMediaController) {
        // Each show builds a fresh instance, so its per-channel program cache starts out empty
        // every time the menu opens.
        guides = new EsportsCarouselProgramGuides(getContext());
        guides.setMediaController((EsportsCarouselMediaController) iMediaController);
        addView(guides);
    }

    @Override
    public void onHide(IMediaController iMediaController) {
        // Removing the view and nulling the field together keeps setCurrentModelList from updating
        // a detached view.
        removeAllViews();
        guides = null;
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onProgress(int position, int duration, int percent) {

    }

    @Override
    public void onWasuPlayLimit(int playCount, String msg) {

    }

    @Override
    public void onWasuError(int errorType, String msg) {

    }

    @Override
    public void onAdStatusChanged(int play, int count) {

    }

    /**
     * Drops guides as well as the child views. After this, setCurrentModelList does nothing until
     * the next onShow.
     */
    @Override
    public void clear() {
        this.removeAllViews();
        this.guides = null;
    }

    @SafeVarargs
    @Override
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        // Appends to the list, so repeated calls add to it and keep duplicates.
        Collections.addAll(relativeViews, views);
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return relativeViews;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }
}
