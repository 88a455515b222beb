package com.nornezo.cs.widget.videoview.ext;

import com.media.IMediaControl;

/**
 * 扩展接口
 */

public interface IExMediaControl extends IMediaControl {

    void stop();

    void resume();

    void start();
    int getDuration();

    int getCurrentPosition();

    /**
     * The position is in milliseconds, as the Sohu implementation passes it straight to its
     * player.
     */
    void seekTo(int l);

    void pause();

    boolean isAdPlaying();//广告播放中
    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    //Releases resources held by the player. Call this method to make sure the player doesn't hold resources un-necessarily .
    void release();

}
