package com.valsaro.base.manager.datasource;

import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;

/**
 * Progress of a data request made by a play item.
 */
public interface BizzListener {

    void onStart(BizzType bizz);

    void onFailed(BizzType bizz, int errorcode, String errorMsg);

    /**
     * The item has its play addresses; playing may start after delay milliseconds.
     */
    void onPlayflowStart(PlayItem item, int delay);
}
