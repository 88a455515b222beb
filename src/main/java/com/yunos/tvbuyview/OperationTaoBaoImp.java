/*
 * Implements the TaoBao operation calls by sending Mtop requests through AlibcMtop and passing the
 * responses to listeners and to the InnerDirectAction. A timeline request, whether by programme or
 * by live channel, replaces the shared timeLines list and reports its start times to whichever
 * timeline listeners are set. The timerActivate variants then look up the entry whose start time
 * equals the given time, request its item detail, and open either a game or a goods list through
 * the action. So timerActivate does nothing until a timeline response has filled the list, and
 * clearData empties it again. Separate calls send business log reports, fetch banner info as an
 * "id#type#businessId" string, and open a view from such a string.
 */
package com.yunos.tvbuyview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvgame.activity.TvTaoGameActivity;
import com.zalriria.tvgame.utils.TvGameUT;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.model.TimeLine;
import com.yunos.tvbuyview.request.RequestBannerInfo;
import com.yunos.tvbuyview.request.RequestDetail;
import com.yunos.tvbuyview.request.RequestTimeLine;
import com.yunos.tvbuyview.request.RequestTimeLineFromLive;
import com.yunos.tvbuyview.request.RequestTobuyLog;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.UTAnalyUtils;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in the instance fields: one slot per listener kind and the last timeline
 * received, with no locking around them.
 */
class OperationTaoBaoImp implements OperationTaoBao {
    private final String TAG = "OperationTaoBaoImp";
    /**
     * Supplies the context, app key, layout flag and display calls, and nearly every method
     * dereferences it, so the constructor must receive a non-null action.
     */
    private InnerDirectAction mAction;
    /**
     * Set only by getItemsTimeline and read later when a timer activation succeeds; it stays null
     * until that call, and the live-channel timeline request leaves it unchanged.
     */
    private String currentOuterProgramId;
    private String currentOuterEpisodeId;

    private RequestListener mListener;
    private RequestItemsTimelineListener mRequestItemsTimelineListener;
    private RequestItemsListener requestItemsListener;
    /**
     * Starts empty, so getTimeline returns null until a timeline response arrives; each successful
     * timeline request replaces it with whatever JsonResolver returns, which the null checks allow
     * to be null.
     */
    private List<TimeLine> timeLines = new ArrayList<>();

    OperationTaoBaoImp(InnerDirectAction action) {
        mAction = action;
    }

    /**
     * 业务逻辑上报，默认以show_banner的action上报
     */
    @Override
    public void businessAnalysis(String showId, String showName, String episodeId, String itemId, String businessLogId) {
        // Only this overload records a page update under "zalriRiaBanner" before reporting. The
        // six-argument overload skips it.
        UTAnalyUtils.utUpdatePage(mAction.getContext(), "zalriRiaBanner", episodeId, businessLogId);
        // Arguments pass by position, so showId fills the liveId slot and episodeId fills the
        // showId slot of the six-argument overload.
        businessAnalysis(showId, showName, episodeId, itemId, businessLogId, "show_banner");
    }

    /**
     * 业务逻辑上报，上报时可自定义上报的action，为空时以show_banner上报
     */
    public void businessAnalysis(String liveId, String showName, String showId, String itemId, String businessLogId, String eventName) {
        // Login and JHS analysis are reported on every business log call, before the request is
        // built.
        TaoKeAnalysisUtil.taoKeLoginAnalysis(mAction.getContext());
        TaoKeAnalysisUtil.taoKeJHSAnalysis(mAction.getContext());

        AlibcMtop mtop = AlibcMtop.getInstance();
        // Device identifiers are read fresh for each report and sent with the app key from the
        // action.
        String uid = DeviceUtil.getUid();
        String uuid = DeviceUtil.getUUID();
        String mac = DeviceUtil.getMac();
        String packageName = DeviceUtil.getPackageName();
        String sdkVersion = DeviceUtil.getSdkVersion();
        String os = DeviceUtil.getOsVersion();
        String model = DeviceUtil.getModel();
        // A null or empty event name falls back to the same default the five-argument overload
        // passes explicitly.
        if (TextUtils.isEmpty(eventName)) {
            eventName = "show_banner";
        }
        final RequestTobuyLog request = new RequestTobuyLog(liveId, showName, showId, itemId, businessLogId, uid, uuid, mac, mAction.getAppKey(), packageName, sdkVersion, os, model, eventName);

        TvBuyLog.v(TAG, "businessAnalysis.request = " + request.toString());

        // The outcome is only logged; the caller gets no callback on success or failure.
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "businessAnalysis success");
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "businessAnalysis error : errorCode :" + networkResponse.errorCode + ", errorMsg :" + networkResponse.errorMsg);
            }
        }, request);
    }

    /**
     * 获取时间轴
     *
     * @param channelName 电视频道名称
     * @param channelCode 电视频道号
     */
    @Override
    public void getItemsTimelineFormLive(final String channelName, final String channelCode) {
        // Records the page under "zalririaLive" with the channel name and code before the request
        // is sent.
        UTAnalyUtils.utUpdatePage(mAction.getContext(), "zalririaLive", channelName, channelCode);
        AlibcMtop mtop = AlibcMtop.getInstance();
        final RequestTimeLineFromLive request = new RequestTimeLineFromLive(mAction.getAppKey(), channelName, channelCode);
        TvBuyLog.v(TAG, "getItemsTimelineFormLive.request = " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                TvBuyLog.i(TAG, "getItemsTimelineFormLive  = " + jsonData);
                // Replacing the list here is what lets a later timerActivate find an entry by its
                // start time.
                timeLines = JsonResolver.resolveTimeLine(jsonData);
                List<Integer> startTImes = new ArrayList<>();
                List<Long> startTImeLongs = new ArrayList<>();
                if (mListener != null) {
                    // The null check in the loop condition means a null parse result gives the
                    // listener an empty list. Integer.parseInt throws on a non-numeric start time
                    // or one above 2147483647, such as "3000000000"; the exception leaves the
                    // callback before the long-based listener below is notified.
                    for (int j = 0; timeLines != null && j < timeLines.size(); j++) {
                        startTImes.add(Integer.parseInt(timeLines.get(j).getStartTime()));
                    }
                    mListener.onRequestDone(startTImes);
                }
                if (mRequestItemsTimelineListener != null) {
                    for (int j = 0; timeLines != null && j < timeLines.size(); j++) {
                        // The long-based listener gets the same start times parsed as long, so
                        // values beyond int range fit here.
                        startTImeLongs.add(Long.parseLong(timeLines.get(j).getStartTime()));
                    }
                    mRequestItemsTimelineListener.onRequestDone(startTImeLongs);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (mListener != null) {
                    // The failure key joins name and code with no separator: channel "news" and
                    // code "5" give "news5".
                    mListener.onFail(channelName + channelCode, networkResponse.errorMsg);
                }
                if (mRequestItemsTimelineListener != null) {
                    mRequestItemsTimelineListener.onFail(channelName + channelCode, networkResponse.errorMsg);
                }
                TvBuyLog.e(TAG, "getItemsTimelineFormLive error : errorCode :" + networkResponse.errorCode + ", errorMsg :" + networkResponse.errorMsg);
            }
        }, request);
    }

    /**
     * 获取时间轴
     *
     * @param liveId      节目id
     * @param showName    节目单名称
     * @param showType    节目单类型
     * @param channelId   频道ID
     * @param channelName 频道名称
     * @param episodeId   剧集id
     * @param eventName
     * @param itemId
     * @param pageSize
     * @param orderBy
     * @param fields
     */
    @Override
    public void getItemsTimeline(String liveId, String showName, String showType, String channelId,
                                 String channelName, String episodeId, String eventName, String itemId,
                                 int pageSize, String orderBy, List<String> fields) {
        // Kept for the business report sent when a later timer activation succeeds.
        currentOuterProgramId = liveId;
        currentOuterEpisodeId = episodeId;

        UTAnalyUtils.utUpdatePage(mAction.getContext(), "zalriria", showName, itemId);
        AlibcMtop mtop = AlibcMtop.getInstance();
        final RequestTimeLine request = new RequestTimeLine(mAction.getAppKey(), liveId, showName, showType,
                channelId, channelName, episodeId, eventName, itemId,
                pageSize, orderBy, fields);

        TvBuyLog.v(TAG, "getItemsTimeline.request = " + request.toString());

        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                TvBuyLog.i(TAG, "getItemsTimeline.response = " + jsonData);
                // Parsed and reported in the same way as the live-channel request, including the
                // null handling and the int parsing limit.
                timeLines = JsonResolver.resolveTimeLine(jsonData);
                List<Integer> startTImes = new ArrayList<>();
                List<Long> startTImeLongs = new ArrayList<>();
                if (mListener != null) {
                    for (int j = 0; timeLines != null && j < timeLines.size(); j++) {
                        startTImes.add(Integer.parseInt(timeLines.get(j).getStartTime()));
                    }
                    mListener.onRequestDone(startTImes);
                }
                if (mRequestItemsTimelineListener != null) {
                    for (int j = 0; timeLines != null && j < timeLines.size(); j++) {
                        startTImeLongs.add(Long.parseLong(timeLines.get(j).getStartTime()));
                    }
                    mRequestItemsTimelineListener.onRequestDone(startTImeLongs);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (mListener != null) {
                    // Here the failure key is the liveId alone.
                    mListener.onFail(liveId, networkResponse.errorMsg);
                }
                if (mRequestItemsTimelineListener != null) {
                    mRequestItemsTimelineListener.onFail(liveId, networkResponse.errorMsg);
                }
                TvBuyLog.e(TAG, "getItemsTimeline error : errorCode :" + networkResponse.errorCode + ", errorMsg :" + networkResponse.errorMsg);
            }
        }, request);
    }

    /**
     * 设置时间轴请求回调
     *
     * @param requestItemsTimelineListener
     */
    @Override
    public void setOnRequestItemsTimelineListener(RequestItemsTimelineListener requestItemsTimelineListener) {
        // Only one timeline listener is held; setting another replaces it, and null stops
        // notifications.
        this.mRequestItemsTimelineListener = requestItemsTimelineListener;
    }

    /**
     * 设置请求回调
     *
     * @param listener
     */
    @Override
    public void setOnRequestListener(RequestListener listener) {
        // Single slot, replaced on each call; null disables the int-based start time callback.
        this.mListener = listener;
    }

    /**
     * 设置获取list之后回调
     *
     * @param requestItemsListener
     */
    @Override
    public void setRequestItemsListener(RequestItemsListener requestItemsListener) {
        // Single slot; it is notified when a detail request finishes, on error as well as on
        // success.
        this.requestItemsListener = requestItemsListener;
    }

    @Override
    public void timerActivate(long time, String showName, String currentEpisode) {
        // The non-Wasu path passes empty strings for the three extra ids.
        timerActivateBase(time, showName, currentEpisode, "","","");
    }

    private void timerActivateBase(long time, String showName, String currentEpisode, String featureExId, String handExId, String handExVersion) {
        // Only an exact start time match starts a request, so a time absent from the last timeline
        // does nothing.
        TimeLine timeline = getTimeline(time);
        if (timeline == null) {
            return;
        }
        AlibcMtop mtop = AlibcMtop.getInstance();
        // On this path the outer programme ids are always null and the outer episode id is always
        // empty.
        String[] outerProgramId = null;
        String outerEpisodeId = "";
        // The detail request is sent only when the entry has a query or an id; both values are
        // dereferenced here, so neither may be null.
        if(!timeline.getQ().equals("") || !timeline.getId().equals("")){
            final RequestDetail request = new RequestDetail(mAction.getAppKey(), featureExId, handExId, handExVersion, outerProgramId,
                    timeline.getQ(), timeline.getId(), outerEpisodeId, ContentsConst.REQUEST_TYPE_TIMELINE);
            TvBuyLog.v(TAG, "timerActivate.request = " + request.toString());

            mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {

                    // The report is sent before the items are parsed, with event name
                    // "tvbuy_show_detail" and the ids stored by the last getItemsTimeline.
                    businessAnalysis(timeline.getId(), currentOuterProgramId,showName, currentOuterEpisodeId, currentEpisode, "tvbuy_show_detail");

                    String jsonData = networkResponse.jsonData;
                    TvBuyLog.v(TAG, "timerActivate.response = " + jsonData);
                    // The listener is called before the result is shown, so it runs even if
                    // parsing finds nothing.
                    if (requestItemsListener != null) {
                        requestItemsListener.onGetItemsSuccess();
                    }
                    // The layout flag from the action decides how the items are parsed.
                    List<GoodItem> goodItems = JsonResolver.resolveHuDong(jsonData, mAction.isHorizontalLayout());
                    // Only a result of exactly one item of type "gameTiger" opens the game; any
                    // other result, including null or an empty list, goes to showGoodList
                    // unchanged.
                    if (goodItems != null && goodItems.size() == 1) {
                        GoodItem item = goodItems.get(0);
                        if ("gameTiger".equals(item.getType())) {
                            UTDetailAnalyUtil.utListGameEntranceClikc();
                            mAction.showTvGame(item.getgId());
                            TaoKeAnalysisUtil.taoKeLoginAnalysis(mAction.getContext());
                            TaoKeAnalysisUtil.taoKeJHSAnalysis(mAction.getContext());
                        } else {
                            mAction.showGoodList(goodItems);
                        }
                    } else {
                        mAction.showGoodList(goodItems);
                    }
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {
                    // The error path calls the same callback as success, so it marks that the
                    // request has finished, not that it worked.
                    if (requestItemsListener != null) {
                        requestItemsListener.onGetItemsSuccess();
                    }
                    Log.e(TAG, "获取商品列表失败" + " errorMsg = " + networkResponse.errorMsg + "--errorCode =" + networkResponse.errorCode);
                }
            }, request);

        }

    }

    /**
     * Wasu 计时激活
     *
     * @param time
     * @param featureExId
     * @param handExId
     * @param handExVersion
     * @param showName
     * @param currentEpisode
     */
    @Override
    public void timerActivateFromWasu(int time, String featureExId, String handExId, String handExVersion, String showName, String currentEpisode) {
        // The int time is widened to long, so it must equal a start time in the stored list
        // exactly.
        timerActivateBase((long) time, showName, currentEpisode, featureExId, handExId, handExVersion);
    }

    @Override
    public void timerActivate(int time, String showName, String currentEpisode, boolean orientation) {
        // Orientation is applied to the action before activation, so the detail view is laid out
        // with it.
        mAction.setOrientation(orientation);
        timerActivate(time, showName, currentEpisode);
    }

    @Override
    public void timerActivate(long time, String showName, String currentEpisode, boolean orientation) {
        mAction.setOrientation(orientation);
        timerActivate(time, showName, currentEpisode);
    }

    @Override
    public void timerActivate(int time, String showName, String currentEpisode) {
        // Widening to long lets the int and long overloads share one lookup.
        timerActivate((long) time, showName, currentEpisode);
    }

    private TimeLine getTimeline(long startTime) {

        if (timeLines == null || timeLines.size() == 0) {
            return null;
        }
        for (int i = 0; i < timeLines.size(); i++) {
            // Each start time is parsed again on every lookup; if several entries share a time,
            // the first one wins.
            if (Long.parseLong(timeLines.get(i).getStartTime()) == startTime) {
                return timeLines.get(i);
            }
        }
        return null;
    }

    /**
     * 清空时间轴数据
     */
    @Override
    public void clearData() {
        // Clears the list in place; the null guard is needed because a timeline response can leave
        // the field null.
        if (timeLines != null) {
            timeLines.clear();
        }
    }

    /**
     * 展示游戏页面
     */
    @Override
    public void showTvTaoGame(Context context, String activityId) {
        Intent goToTvTaoGameActivity = new Intent();
        goToTvTaoGameActivity.setClass(context, TvTaoGameActivity.class);
        goToTvTaoGameActivity.putExtra("gameId", activityId);
        TvGameUT.utUpdatePage(context, "banner",null,null);
        // Starting an activity from a non-Activity context such as an application context requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
        if(!(context instanceof Activity)){
            goToTvTaoGameActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(goToTvTaoGameActivity);
    }

    /**
     * 展示TVTao接口调用打开对于的view
     *
     * @param context 上下文
     * @param url     跳转信息，格式：id#类型#业务id
     */
    @Override
    public void showTvTaoView(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // For "12#game#77" the parts are "12", "game" and "77", so the game activity opens with id
        // "77". Strings with fewer than three parts skip the switch but are still reported below.
        String[] urls = url.split("#");
        if (urls.length > 2) {
            String type = urls[1];
            switch (type) {
                case "game": {
                    showTvTaoGame(context, urls[2]);
                    break;
                }
                case "float_game": {
                    // Unlike the "game" case, this shows the game through the action instead of
                    // starting an activity.
                    mAction.showTvGame(urls[2]);
                    break;
                }
                default:
                    break;
            }
        }

        TaoKeAnalysisUtil.taoKeLoginAnalysis(context);
        TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
    }

    @Override
    public void getBusiness(String pid, String contentId, final BusinessListener listener) {
        // When any argument is null the method returns silently and the listener is never called.
        if (pid == null || contentId == null || listener == null) {
            return;
        }
        AlibcMtop mtop = AlibcMtop.getInstance();
        final RequestBannerInfo request = new RequestBannerInfo(mAction.getAppKey(), pid, contentId);
        TvBuyLog.v(TAG, "getBusiness.request = " + request.toString());

        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                TvBuyLog.e(TAG, "getBusiness response :" + jsonData);
                BannerInfoBean bean = JsonResolver.resolveBannerInfo(jsonData);
                if (bean != null) {
                    // Builds the string in the format showTvTaoView splits: id 5, type "game",
                    // business id 9 give "5#game#9".
                    String url = bean.getId() + "#" + bean.getType() + "#" + bean.getBusinessId();
                    listener.onSuccess(bean.getPic(), url);
                } else {
                    TvBuyLog.e(TAG, "getBusiness error : response data = " + jsonData);
                    // A response that does not parse into a bean is reported to the listener as a
                    // failure with a fixed message.
                    listener.onFail("获取数据异常");
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                listener.onFail(networkResponse.errorMsg);
                TvBuyLog.e(TAG, "getBusiness  error: errorMsg : " + networkResponse.errorMsg + ", errorCode :" + networkResponse.errorCode);
            }
        }, request);
    }
}
