package com.valsaro.base.manager.datasource;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;

public interface PlaylistListener {

    void onPlaylistUpdated(ArrayList<SohuPlayitemBuilder> playlist, int index, boolean hasPreviousVideos,
                           boolean hasNextVideos);

    void onLoadPlaylistFailed(int errorCode, int resultCode, String errorMessage);
}
