package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valsaro.base.player.BasePlayer;

/**
 * Display events of the player: rendered frames and video size changes.
 */
public interface DisplayEvent {

    interface OnEventListener {
        void onRenderVideoFrame(Bitmap currentFrame, Rect showRect);

        void onVideoSizeChanged(BasePlayer player, int width, int height);
    }
}
