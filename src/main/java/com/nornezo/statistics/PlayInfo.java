package com.nornezo.statistics;

/**
 * The asset being played, reported with the play and page events.
 */
public class PlayInfo extends PageInfo {
    public String mVideoId;
    public String mVideoName;
    public String mVideoUrl;
    public String mVideoBit;
    public String mVideoPpv;
    public String mVideoSite;
    public String traceid;
    public String price;
    public String assetType;
    public String index;
    public String adFree;
    public String cdnOrP2p;
    public String channel;
    // play phase, e.g. "begin"
    public String playState;
    public String markprice;
    public String isvip;

    public PlayInfo() {
    }

    public PlayInfo(String mVideoId, String mVideoName, String mVideoUrl, String mVideoBit, String mVideoPpv,
                    String mVideoSite, String traceid, String price, String assetType, String index) {
        this.mVideoId = mVideoId;
        this.mVideoName = mVideoName;
        this.mVideoUrl = mVideoUrl;
        this.mVideoBit = mVideoBit;
        this.mVideoPpv = mVideoPpv;
        this.mVideoSite = mVideoSite;
        this.traceid = traceid;
        this.price = price;
        this.assetType = assetType;
        this.index = index;
    }

    public PlayInfo(String mVideoId, String mVideoName, String mVideoUrl, String mVideoBit, String mVideoPpv,
                    String mVideoSite, String traceid, String price, String assetType, String index,
                    String adFree, String cdnOrP2p, String channel, String playState, String markprice, String isvip) {
        this(mVideoId, mVideoName, mVideoUrl, mVideoBit, mVideoPpv, mVideoSite, traceid, price, assetType, index);
        this.adFree = adFree;
        this.cdnOrP2p = cdnOrP2p;
        this.channel = channel;
        this.playState = playState;
        this.markprice = markprice;
        this.isvip = isvip;
    }
}
