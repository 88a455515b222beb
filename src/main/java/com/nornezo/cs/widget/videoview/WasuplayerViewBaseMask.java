package com.nornezo.cs.widget.videoview;

import android.media.MediaPlayer;

/**
 * 播放器遮罩基类
 */

public abstract class WasuplayerViewBaseMask {

    /**
     * Playback of the player started; onStop is called when it stops or ends.
     */
    abstract void onStart(MediaPlayer vplayer);

    //播放器准备好时调用
    abstract void onPrepared(MediaPlayer vplayer);

    abstract void onStop(MediaPlayer vplayer);

    abstract void onScreenChanged(boolean fullScreen);

}
