package com.nornezo.ad.ue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AsyncImage;
import com.nornezo.ad.vast.util.AsyncImageListener;
import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;

/**
 * Shows the images of a UE image ad in an ImageView of the ad view, one at a time, and reports how
 * long the current one has been shown (PlayerImageProgressChanged) every 300 ms.
 */
public class UEImagePlayer extends UEPlayer implements AsyncImageListener {
    private static final String TAG = "UEImagePlayer";
    private final ViewGroup rootView;
    private final UEPlayerListener playerListener;
    private ImageView imageView;
    private AsyncImage asyncImage;
    private long startTime;
    private int pausePosition;

    public UEImagePlayer(ViewGroup rootView, Context context, UEPlayerListener listener, String url,
                         int width, int height, int defaultImageResId, boolean loop) {
        this.rootView = rootView;
        this.playerListener = listener;
        this.isLoop = loop;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width > 0 ? width : RelativeLayout.LayoutParams.MATCH_PARENT,
                height > 0 ? height : RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        if (defaultImageResId > 0) {
            imageView.setImageBitmap(FileUtil.readBitMap(context, defaultImageResId));
        }
        rootView.addView(imageView);
        if (url != null) {
            play(url);
        }
    }

    @Override
    public void play(String url) {
        if (imageView == null || url == null) {
            return;
        }
        if (asyncImage != null) {
            asyncImage.cancel();
        }
        asyncImage = new AsyncImage(imageView, true, this);
        asyncImage.getImage(url.trim());
    }

    @Override
    public void onImageStart() {
        NormalADLogUtil.d(TAG, "start loading image");
    }

    @Override
    public void onImageComplete() {
        startTime = System.currentTimeMillis();
        pausePosition = 0;
        playerListener.PlayerStarted(this);
        startTimer();
    }

    @Override
    public void onImageFailed() {
        stopTimer();
        playerListener.PlayerError(this);
    }

    @Override
    public void onImageCancelled() {
    }

    @Override
    protected void onTimerTick() {
        if (mediaTimerNeedStop) {
            return;
        }
        playerListener.PlayerImageProgressChanged(this, (int) (System.currentTimeMillis() - startTime) + pausePosition);
        super.onTimerTick();
    }

    @Override
    public void pauseView() {
        stopTimer();
        if (startTime > 0) {
            pausePosition += (int) (System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void resumeView() {
        startTime = System.currentTimeMillis();
        startTimer();
    }

    @Override
    public void stop() {
        stopTimer();
        pausePosition = 0;
    }

    @Override
    public void destroy() {
        stop();
        if (asyncImage != null) {
            asyncImage.cancel();
            asyncImage = null;
        }
        if (imageView != null && imageView.getParent() != null) {
            rootView.removeView(imageView);
        }
        imageView = null;
        if (mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacksAndMessages(null);
            mediaTimerHandler = null;
        }
    }

    @Override
    public void resize(int width, int height) {
        if (imageView != null && width > 0 && height > 0) {
            imageView.setMaxWidth(width);
            imageView.setMaxHeight(height);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);
            }
        }
    }
}
