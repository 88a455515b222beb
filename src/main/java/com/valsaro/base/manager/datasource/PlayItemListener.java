package com.valsaro.base.manager.datasource;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

public interface PlayItemListener {

    void onPlayItemChanged(SohuPlayitemBuilder videoItem, int listId, int videoIndex);
}
