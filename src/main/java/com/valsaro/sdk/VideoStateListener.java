package com.valsaro.sdk;

import com.valsaro.base.manager.datasource.PlayItem;

/**
 * Playback state of the current item, with the app key of the player.
 */
public interface VideoStateListener {

    void onPlay(String appKey, PlayItem item);

    void onPause(String appKey, PlayItem item);

    void onStop(String appKey, PlayItem item);

    void onOver(String appKey, PlayItem item);

    void onListPlayOver(String appKey, PlayItem item);

    void onError(String appKey, PlayItem item);
}
