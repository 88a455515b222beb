package com.nornezo.cs.widget.videoview;

import android.media.MediaPlayer;

/**
 * 播放器遮罩基类
 */

public abstract class WasuplayerViewBaseMask {

    /**
     * Binds the mask to a player; detachPlayer releases that binding.
     */
    abstract void attachPlayer(MediaPlayer vplayer);

    //播放器准备好时调用
    abstract void onPlayerReady(MediaPlayer vplayer);

    abstract void detachPlayer(MediaPlayer vplayer);

    abstract void setVisible(boolean visible);

}
