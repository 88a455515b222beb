package com.valsaro.base.manager.strategy;

import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.player.PlayerFactory;

/**
 * A resource together with the kind of player chosen for it (0 system, 1 Sohu, 2 DLNA).
 */
public class Result {

    public final int mPlayerType;
    public final MediaResource mMediaResource;

    public Result(int playerType, MediaResource mediaResource) {
        mPlayerType = playerType;
        mMediaResource = mediaResource;
    }

    public BasePlayer getPlayer() {
        return PlayerFactory.getPlayer(this);
    }

    /**
     * With useLocal the system player is taken whatever the platform supports.
     */
    public BasePlayer getPlayer(boolean useLocal) {
        return useLocal ? PlayerFactory.getPlayerForSystem() : getPlayer();
    }
}
