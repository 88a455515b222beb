package com.nornezo.ad.statics;

import java.util.List;

/**
 * Ad statistics of one ad view: the values that go with its tracking requests, and the requests
 * themselves (impression, start, quartile, complete, click URLs of the ad document).
 */
public interface IStatics {
    /** Id of this device for ad requests (muid/uuid). */
    String getUID();

    void setTvid(String tvid);

    void setAppName(String appName);

    void setCCid(String ccid);

    void setCid(String cid);

    void setLevUid(String levUid);

    void setADspace(String adSpace);

    void setSessionId(String sessionId);

    /** Names of the programme and its column. */
    void setDra(String ccName, String cName);

    void setAAid(String adId);

    void setAd_seq(int seq);

    void setAd_ADskip(int skip);

    void setAd_ADdisplayTime(int seconds);

    void sendRequest(String url);

    void sendRequests(List<String> urls);

    void release();
}
