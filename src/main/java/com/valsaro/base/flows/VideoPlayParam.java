package com.valsaro.base.flows;

import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.PlayItem;

/**
 * The item being played, its play info and the player type, handed to {@link VideoPlayFlow}.
 */
public class VideoPlayParam {

    public final PlayItem playItem;
    public final PlayInfo playInfo;
    public final int playerType;

    public VideoPlayParam(PlayItem playItem, PlayInfo playInfo, int playerType) {
        this.playItem = playItem;
        this.playInfo = playInfo;
        this.playerType = playerType;
    }
}
