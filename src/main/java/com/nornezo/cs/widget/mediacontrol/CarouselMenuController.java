/*
 * Hosts the carousel program guide while the carousel menu is open. Each onShow builds a new
 * CarouselProgramGuides, binds it to the CarouselMediaController, fills it with the controller's
 * current model list and adds it as this layout's child. onHide and clear remove it and drop the
 * reference. Back presses ask the controller to step back from this view, and onShield passes
 * navigation, menu and volume keys on to the guide.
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

import com.nornezo.cs.model.CarouselAssetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 轮播媒体控制器
 */

public class CarouselMenuController extends FrameLayout implements IMediaControllerChildView<IMediaController> {

    /**
     * Non-null only between onShow and onHide or clear; setCurrentModelList depends on that.
     */
    CarouselProgramGuides guides;
    CarouselMediaController mediaController;
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();

    public CarouselMenuController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CarouselMenuController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselMenuController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setId(MediaController.generateID());
        // The container itself takes no focus; key handling reaches the guide through onShield.
        setFocusable(false);
    }

    @Override
    public void onShow(IMediaController mediaController) {
        guides = new CarouselProgramGuides(getContext());
        // The cast requires the controller passed in to be a CarouselMediaController.
        this.mediaController = (CarouselMediaController) mediaController;
        guides.setMediaController(this.mediaController);
        // An empty list is not pushed, leaving the guide with whatever list it starts with.
        if (this.mediaController.currentModelList.size() > 0)
            setCurrentModelList(this.mediaController.currentModelList);
         // The guide becomes child 0, the view that onShield forwards keys to.
         addView(guides);
    }

    public void setCurrentModelList(List<CarouselAssetModel.DataBean> currentModelList) {
        // Calls made while the panel is hidden, or with a null list, are ignored.
        if (guides != null && currentModelList != null)
            guides.setCurrentList(currentModelList);
    }

    @Override
    public void onHide(IMediaController mediaController) {
        removeAllViews();
        guides = null;
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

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
    public void onProgress(int currentPosition, int currentDuration, int currentBufferPercentage) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key-down is consumed here and turned into currentViewBack with this view's
            // id; every other event goes through normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mediaController.currentViewBack(getId());
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    // Back is not consumed at this hook, which returns false.
                    case KeyEvent.KEYCODE_BACK:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        // Child 0 is the guide added in onShow. After onHide there is no child, so
                        // the key is dropped but still reported as handled.
                        View guides = getChildAt(0);
                        if (guides != null) {
                            guides.dispatchKeyEvent(event);
                        }
                        return true;
                }
                // Other key-down events are swallowed without reaching the guide.
                return true;
        }
        // Key-up and other actions are not consumed.
        return false;
    }

    @Override
    public void clear() {
        removeAllViews();
        guides = null;
    }

    @SafeVarargs
    @Override
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        // Views are appended, so repeated calls accumulate, duplicates included.
        Collections.addAll(relativeViews, views);
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns the live list, so changes made by callers affect this view's list.
        return relativeViews;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }
}
