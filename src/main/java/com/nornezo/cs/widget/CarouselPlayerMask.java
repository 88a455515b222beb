/*
 * Covers a carousel video player with a full-size placeholder image until playback shows a
 * picture, listening to player callbacks through IMediaListener. The image view is built once in
 * init and added as the only child. onStart, onProgress and the first-frame info event remove it,
 * and onStop adds it back; each checks getParent, so the view is never added twice or removed when
 * absent. Most other callbacks only log or do nothing. clear releases the image and drops the
 * reference, so it belongs at teardown.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaListener;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.module.log.WLog;

/**
 * 轮播播放器专用遮罩层
 */
public class CarouselPlayerMask extends FrameLayout implements IMediaListener {
    public CarouselPlayerMask(@NonNull Context context) {
        super(context);
        // Not focusable, so key focus goes past the overlay to other views. The transparent
        // background leaves only the placeholder image visible.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setBackgroundColor(Color.TRANSPARENT);//透明
        init(context);
    }

    /**
     * Placeholder shown while the video loads. Whether it is a child of this frame is the visible
     * state of the mask, and the field is null after clear.
     */
    public SimpleDraweeView loadingView;// 加载中

    public void init(Context context) {
        loadingView = new SimpleDraweeView(context);
        // Decodes the mask drawable into a bitmap. FIT_XY stretches it over the whole frame,
        // ignoring its aspect ratio.
        loadingView.setImageBitmap(BitmapUtils.readBitMapByDecodeStream(getContext(), R.drawable.player_mask));
        loadingView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setFocusable(false);
        addView(loadingView);
    }

    @Override
    public void onWasuError(int i, String s) {

    }

    @Override
    public void onWasuPlayLimit(int i, String s) {
        WLog.i("CarouselPlayerMask", "onWasuPlayLimit: " + i + " " + s);
    }

    @Override
    public void onAdStatusChanged(int i, int i1) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {
        WLog.i("CarouselPlayerMask", "onStatusChanged: " + i);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        WLog.i("CarouselPlayerMask", "onStart: ");
        if (loadingView != null && loadingView.getParent() != null) {
            removeView(loadingView);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {
        WLog.i("CarouselPlayerMask", "onPreparing: ");
    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        WLog.i("CarouselPlayerMask", "onPrepareComplete: ");
    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onProgress(int i, int j, int k) {
        // Progress ticks arrive repeatedly, so the parent check makes the removal happen only on
        // the first tick after the mask was shown.
        if (loadingView.getParent() != null) {
            removeView(loadingView);
        }
    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {
        WLog.i("CarouselPlayerMask", "onStop: ");
        // Covers the frame again after playback stops. The null-parent check keeps the same child
        // from being added twice, which the framework rejects with an exception.
        if (loadingView.getParent() == null) {
            addView(loadingView);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        WLog.i("CarouselPlayerMask", "onCompletion: ");
    }

    @Override
    public void onError(MediaPlayer mp, int i, int j) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int j) {
        switch (i) {
            // The first rendered video frame counts as loading finished; all other info codes are
            // ignored.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://这里面有首帧渲染 即加载完成
                if (loadingView.getParent() != null) {
                    removeView(loadingView);
                }
                break;
        }
    }

    /**
     * 释放资源
     */
    public void clear() {
        // Hands the image view to the bitmap helper for release, then drops the field.
        BitmapUtils.releaseImageViewResources(loadingView);
        loadingView = null;
    }
}
