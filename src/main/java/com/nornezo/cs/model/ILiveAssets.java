/*
 * Contract for live channels keyed by channel id, giving each channel's name, HTTP or P2P type,
 * delivery details, neighbours and index.
 */
package com.nornezo.cs.model;

public interface ILiveAssets {
    enum Type {HTTP, P2P}

    Type getType(String channelId);

    String getChannelName(String channelId);

    int getChannelSize();

    String getChannelId(int index);

    String getHttpUrl(String channelId);

    String getPreviousChannelId(String currentChannelId);

    String getNextChannelId(String currentChannelId);

    int getIndexByChanenlId(String channelId);

    String getP2pFccs(String channelId);

    String getP2pChannelId(String channelId);
}
