package com.sellania.cinema.kdm;

/**
 * Playback states. Reordering constants changes their ordinal() and compareTo results.
 */
public enum MediaPlayerState {
    /**初始化*/
    Init,

    /**准备中*/
    Preparing,

    /**准备*/
    Prepared,// 准备完毕

    /**缓冲中*/
    Buffering,

    /**缓冲结束*/
    BufferEnd,

    /**播放*/
    Playing,

    /**暂停*/
    Paused,

    /**停止中*/
    Stopping,

    /**停止*/
    Stopped,

    /**空闲*/
    Free,

    /**完毕*/
    Complete,

    /**错误*/
    Error;
}
