package com.valsaro.sdk;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * Play statistics points of the SDK (see ValsaRoPlayer.setPlayStatCallback).
 */
public interface PlayStatCallback {

    void onVV(SohuPlayitemBuilder item);

    void onRealVV(SohuPlayitemBuilder item, int loadingTime);

    void onHeartBeat(SohuPlayitemBuilder item, int currentPosition);

    void onEnd(SohuPlayitemBuilder item, int timePlayed, boolean isPlayFinish);
}
