package com.nornezo.ad.vast;

/**
 * The VPAID calls a player makes on an ad unit.
 */
public interface IVPAID {
    String handshakeVersion(String version);

    void initAd(int width, int height, String version, int bitrate);

    void initAd(int width, int height, String version, int bitrate, String pamar);

    void initAd(int width, int height, String version, int bitrate, String pamar, String checkpamar);

    void resizeAd(int width, int height, String viewMode);

    void startAd();

    void stopAd();

    void pauseAd();

    void resumeAd();

    void expandAd();

    void collapseAd();

    void skipAd();

    /** Sends the click tracking of the playing creative. */
    void sendClickEvent();
}
