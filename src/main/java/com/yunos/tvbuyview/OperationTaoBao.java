package com.yunos.tvbuyview;

import android.content.Context;

import java.util.List;

/**
 * Entry points for the program-linked shopping features. Results come back through the listener
 * interfaces declared here.
 */
public interface OperationTaoBao {

    /**
     * Both callbacks carry the modelId, so a caller can match a result to its request.
     */
    public interface BusinessListener {
        void onSuccess(String modelId, String result);

        void onFail(String modelId);
    }

    /**
     * Only registered through the deprecated setOnRequestListener.
     */
    public interface  RequestListener{
        void onRequestDone(List<Integer> tlt_chapterNumber);
        void onFail(String message, String code);
    }
    public interface  RequestItemsListener{
        void onGetItemsSuccess();
        void onGetitemsFail();
    }
    /**
     * Delivers the timeline as a list of longs. Failures carry the message and code separately.
     */
    public interface RequestItemsTimelineListener{
        void onRequestDone(List<Long> tlt_itemstimeline);
        void onFail(String message, String code);
    }

    /**
     * 根据剧集查询是否有对应活动
     *
     * @param videoName    视频名称
     * @param episodeID    剧集名字
     * @param listener     联网返回的结果
     */
    void getBusiness(String videoName, String episodeID, BusinessListener listener);


    /**
     * 设置宝贝集监听
     */
    @Deprecated
    void setOnRequestListener(RequestListener listener);


    /**
     * Item loading reports only success or failure, with no data.
     */
    void setRequestItemsListener(RequestItemsListener listener);

    void setOnRequestItemsTimelineListener(RequestItemsTimelineListener listener);

    void getItemsTimeline(String sceneId,String liveId,String appKey, String apiName, String versionNum,String channelId,String company,String tsId,int startTime, String fullDataUrl, List<String> addList);

    void getItemsTimelineFormLive(String sceneId,String liveId);
    /**
     * 打开宝贝集
     *
     * @param videoName    视频名称
     * @param episodeID    剧集名字
     * @param programID    节目名字
     * @param appKey       接入方AppKey
     */
    void businessAnalysis(String videoName, String episodeID, String programID, String appKey, String fromLiveOrAd);

    /**
     * 清空统计数据
     */
    void clearData();

    /**
     * @param couponId 优惠券ID
     */
    void showTvTaoGame(final Context context, String couponId);


    /**
     * 定时激活接口
     *
     * @param time        传视频的总时长(s)
     * @param videoName   视频名称
     * @param episodeName 剧集名字
     */
    void timerActivate(final int time, final String videoName, final String episodeName);

    /**
     * 定时激活接口
     *
     * @param time        传视频的总时长(s)
     * @param videoName   视频名称
     * @param episodeName 剧集名字
     */
    void timerActivate(final long time, final String videoName, final String episodeName);


    /**
     *
     * @param time
     * @param videoName
     * @param episodeName
     * @param isCompanyPhone  是否属于合作方机型
     *
     */
    void timerActivate(final long time, final String videoName, final String episodeName,final boolean isCompanyPhone);
    /**
     * int form of the long overload above, taking the same partner-device flag.
     */
    void timerActivate(final int time, final String videoName, final String episodeName,final boolean isCompanyPhone);


    /**
     * 跳转购物单界面
     *
     * @param context Activity context
     */
    void showTvTaoView(Context context, String appKey);

    /**
     * @param time        传视频的总时长(s)
     * @param videoName   视频名称
     * @param episodeName 剧集名字
     */
    void timerActivateFromWasu(final int time, final String videoName, final String episodeName, final String planType, final String seq, final String wasuType);
}
