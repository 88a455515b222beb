package com.nornezo.ad.vast.player;

/**
 * Life of one creative in a VASTPlayer.
 */
public interface VASTPlayerListener {
    void PlayerReady(VASTPlayer player);

    void PlayerStarted(VASTPlayer player);

    void PlayerPaused(VASTPlayer player);

    /** Played milliseconds of the creative. */
    void PlayerProgressChanged(VASTPlayer player, int playedMillis);

    /** Shown milliseconds of an image creative, for its display timer. */
    void PlayerImageProgressChanged(VASTPlayer player, int playedMillis);

    void PlayerCompleted(VASTPlayer player);

    void PlayerError(VASTPlayer player);

    void PlayershowBuffer();

    void PlayerHideBuffer();
}
