package com.nornezo.ad.ue;

/**
 * Life of one UE creative in a UEPlayer.
 */
public interface UEPlayerListener {
    void PlayerReady(UEPlayer player);

    void PlayerStarted(UEPlayer player);

    void PlayerPaused(UEPlayer player);

    /** Played milliseconds of a video. */
    void PlayerProgressChanged(UEPlayer player, int millis);

    /** Shown milliseconds of an image. */
    void PlayerImageProgressChanged(UEPlayer player, int millis);

    void PlayerCompleted(UEPlayer player);

    void PlayerError(UEPlayer player);
}
