/*
 * Drives a video player view through a chain of states, each posted as a Message to
 * processHandler: input check, asset info fetch, price query, bitrate choice, history lookup, play
 * authorization, play and done. Each step ends by sending the next status, often from an
 * asynchronous AuthSDK or DataFetchModule callback, so the chain moves on only when that step
 * completes; error paths call postOnWasuError and send nothing, which halts the chain. Steps share
 * state through mutable fields such as assetInfo, urlProperty, mbNeedPay, mOriginPrice, bitrate
 * and the static DEFAULT_PLAY_RATE. Live assets take a separate price path that jumps straight to
 * STATUS_PLAY. getFitPlayUrl, hasCurrentSeries and getFitRate pick a rate entry and an episode
 * from assetInfo's rate-keyed play info map, and the chosen rate is remembered in the "player"
 * SharedPreferences.
 */
package com.nornezo.cs.widget.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;
import basic.db.model.DBProgramHistory;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放器初始类
 **/
public abstract class WasuPlayerViewBase extends RelativeLayout {
    /**
     * Read only by queryEsportsPrice, which takes the first channel of getData3's channel list for
     * the id, name, fee flag and preview time.
     */
    protected EsportsCarouselModel carouselModel;
    // 播放器界面状态常量
    public static final int STATUS_INIT = 0; // 初始化状态
    /**
     * These values are also the Message.what codes that StatusHandler dispatches; the normal chain
     * visits them in ascending order, while the live path goes from 2 straight to 6. This class
     * itself sends no STATUS_INIT, STATUS_QUERY_PRICE or STATUS_DONE message.
     */
    public static final int STATUS_FETCH_ASSET_INFO = 1; // 获取节目详情状态
    public static final int STATUS_QUERY_PRICE = 2; // 资费查询状态
    public static final int STATUS_ADJUST_PLAY_BITRATE = 3; // 选择播放码率状态
    public static final int STATUS_QUERY_HISTORY = 4; // 查询播放历史记录状态
    public static final int STATUS_PLAY_AUTH = 5; // 播放鉴权状态
    public static final int STATUS_PLAY = 6; // 播放状态
    public static final int STATUS_DONE = 7; // 播放停止状态

    public static final int MSG_ASSET_CHANGED = 0;

    // 媒资类型定义，直播节目
    public static final int PLAY_TYPE_LIVE = 2;
    // 非直播 单个节目ID
    public static final int PLAY_TYPE_NORMAL = 0;
    // 非直播 多个节目ID  即节目单LIST
    public static final int PLAY_TYPE_LOOP = 1;

    // 默认播放码流 1.3Mbps
    public static long DEFAULT_PLAY_RATE = 1300000;
    // 默认码流 中 1.3Mbps
    public static final long PLAY_RATE_NORMAL_L = 1300000;
    // 默认码流 中 2.5Mbps
    public static final long PLAY_RATE_NORMAL_H = 2500000;
    // 默认码流 蓝光 3.8Mbps
    public static final long PLAY_RATE_BD = 3800000;
    // 默认码流 4k 8Mbps
    public static final long PLAY_RATE_4K = 8000000;

    /**
     * 播放的索引位置，用于在多个节目列表播放时找到指定的节目
     */
    private int position = -1;
    // 播放节目
    public DemandProgram assetInfo;         //播放节目信息也是集合，包括简介
    public DemandProgram assetInfoBackup;         //播放节目信息也是集合，包括简介
    // 播放相关属性
    public UrlProperty urlProperty;         //也是播放属性
    // 媒资类型
    public int playType;         //资产类型即 单节目 节目单
    /**
     * When this is 1 and the asset's current play index is 0, loadAssetHistory resumes from the
     * stored lastSeries.
     */
    public int subPlayType;

    // 播放索引
    public int playIndex;

    // 播放节目列表，非直播节目list播放：单个节目：playType=PLAY_TYPE_NORMAL  列表播放playType=PLAY_TYPE_LOOP
    public IAssetList assetList;         //资产列表 即复数
    /**
     * Set by getFitPlayUrl to the episode whose URL it returned, or to null. startPriceQuery turns
     * its preview time from seconds into milliseconds, with 60000 when this is null.
     */
    public DemandSeries assetSeries;         //当前播放剧集
    // 节目ID或节目url
    public String assetUrl;         //播放地址


    // 播放
    public DBProgramHistory assetHistory;        //播放历史
    /**
     * Copied into the history record by saveHistory, replacing the domain that loadAssetHistory
     * put there.
     */
    public String domain;
    /**
     * Preferred rate key into assetInfo's play info map, checked first by getFitRate. When
     * getFitRate has to fall back to the nearest saved rate, it writes the result back here, so
     * later calls hit the first branch directly.
     */
    public long bitrate;       //码流

    //是否需要付费
    public boolean mbNeedPay=false;

    public List<IMediaListener> mediaListeners;     //IMediaListener的LIST

    //试看时长
    public int previewTime=60*1000;


    //原价
    public double mOriginPrice=0;

    //layout的区分
    public String mLayout="";

    // 整个播放器状态处理Handler
    public Handler processHandler;
    //播放索引状态列表
    public List<WasuPlayerView.OnPlayIndexChangedListener> playIdxChgListener;

    /**
     * getFitRate and getFitPlayUrl reach the "player" SharedPreferences through this reference.
     */
    public SoftReference<Context> softContext;

    /**
     * Every constructor wraps the context and creates the StatusHandler. A Handler built without a
     * Looper binds to the constructing thread's Looper, so status steps run on that thread.
     */
    public WasuPlayerViewBase(Context context) {
        super(context);

        softContext = new SoftReference<Context>(getContext());
        processHandler = new StatusHandler();
    }

    public WasuPlayerViewBase(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        softContext = new SoftReference<Context>(getContext());
        processHandler = new StatusHandler();
    }

    public WasuPlayerViewBase(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);

        softContext = new SoftReference<Context>(getContext());
        processHandler = new StatusHandler();
    }

    public String  getLayout() {
        return mLayout;
    }

    /**
     * The value "Education_Detail" changes the node id, the price query id, the VIP shortcut, the
     * history showType and the history detailUrl.
     */
    public void  setLayout(String layout) {
         mLayout=layout;
    }


    //设置-位置参数
    public void setPosition(int nCurPosition) {
        // A value of 0 or more makes loadAssetHistory skip the database lookup and use a blank
        // history record.
        position = nCurPosition;
    }
    //取出-位置参数
    public int getPosition() {
        return position;
    }



    /**
     * 验证传入的数据合法性，合法时进入获取节目详情状态
     */
    private void checkInput() {
        // Each play type needs its own source: live needs a non-blank assetUrl, normal needs
        // assetInfo or assetUrl, and loop needs assetList or assetUrl. For example, LOOP with
        // assetList null and assetUrl "  " trims to empty, posts error -4 and stops the chain.
        if (PLAY_TYPE_LIVE == playType
                && (assetUrl == null || "".equals(assetUrl.trim()))/*尚未填写节目ID信息*/) {
            postOnWasuError(-4, "传入数据为空");
            WLog.e("WasuPlayerViewBase", "传入数据为空");
            return;
        } else if (playType == PLAY_TYPE_NORMAL
                && assetInfo == null
                && (assetUrl == null || "".equals(assetUrl.trim()))) {
            postOnWasuError(-4, "传入数据为空");
            WLog.e("WasuPlayerViewBase", "传入数据为空");
            return;
        } else if (PLAY_TYPE_LOOP == playType
                && assetList == null && (assetUrl == null || (assetUrl != null && "".equals(assetUrl.trim())))) {
            postOnWasuError(-4, "传入数据为空");
            WLog.e("WasuPlayerViewBase", "传入数据为空");
            return;
        }

        // Posting the status rather than calling fetchAssetInfo directly lets the fetch run in a
        // later message instead of nested inside this one.
        processHandler.sendMessage(processHandler.obtainMessage(STATUS_FETCH_ASSET_INFO));
    }

    /**
     * 向服务端发起查询节目资费的请求
     */
    private void startPriceQuery() {
        // Live assets are priced from carouselModel, and that path continues to STATUS_PLAY rather
        // than to bitrate selection.
        if (playType == PLAY_TYPE_LIVE) {
            queryEsportsPrice();
            return;
        }

        // Without assetInfo, pricing is skipped and urlProperty is left as it was, not recreated.
        if (assetInfo == null) {
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_ADJUST_PLAY_BITRATE));
            return;
        }

        // A fresh UrlProperty per query means the price and free flags of an earlier asset are not
        // carried over.
        urlProperty = new UrlProperty();
        // Devices matching this brand or device string get the system player; all others get the
        // default one.
        if (TextUtils.equals(Build.BRAND, "MBX") || TextUtils.equals(Build.DEVICE, "mt5880")) {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        } else {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.DEFAULT);
        }
        urlProperty.setKidsId(assetInfo.getId());
        urlProperty.setResourceId(assetInfo.getId());
        urlProperty.setResourceName(assetInfo.getTitle());

        if (mLayout.equals("Education_Detail")) {//在线教育
            urlProperty.setNodeId("c"+assetInfo.getCatId());
        } else {
            urlProperty.setNodeId(assetInfo.getCatId());
        }

        urlProperty.setPpvPath(assetInfo.getPpv());
        urlProperty.setIsFree(assetInfo.getIsFree() == 1);
        /**
         * 查询媒资的资费
         */
        AuthListener listener = (ret, msg, obj) -> {
            // On success, education layouts with a VIP user are forced to free before obj is read.
            // Everyone else takes price and original price from the PriceInfo.
            if (ret == 0) {//无错误
                WLog.d("WasuPlayerViewBase", "queryPrice :" + JsonUtil.toJson(obj));

                if (mLayout.equals("Education_Detail")) {//在线教育
                    if (UserUtils.isVip()) {
                        mbNeedPay = false;
                        urlProperty.setPrice(0);
                        mOriginPrice = 0;
                        processHandler.sendMessage(processHandler.obtainMessage(STATUS_ADJUST_PLAY_BITRATE));
                        return;
                    }
                }

                PriceInfo info = (PriceInfo) obj;

                urlProperty.setPrice(info.mPrice);
                mOriginPrice = info.mOriginalPrice;
                // A positive price marks the asset as paid and posts limit 1 with the preview
                // length in milliseconds, for example a 120-second series preview gives "120000".
                // A free asset posts limit 2 with "-1".
                if (info.mPrice > 0) {//价格大于0，收费
                    mbNeedPay = true;
                    // 计算试看时间
                    postOnWasuPlayLimit(1, String.valueOf(  assetSeries!=null ? assetSeries.getPreviewTime() * 1000 : 60*1000));
                } else {
                    mbNeedPay = false;
                    postOnWasuPlayLimit(2, "-1");
                }
            } else {
                // On failure the price is zeroed. A non-free asset then reports error -2 and the
                // chain stops, while a free one still goes on to bitrate selection.
                WLog.e("WasuPlayerViewBase", "询价失败: ret=" + ret + ";msg=" + msg);
                mbNeedPay = false;

                mOriginPrice = 0;
                urlProperty.setPrice(0);
                if (!urlProperty.IsFree()) {
                    postOnWasuError(-2, msg);
                    return;
                }
            }
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_ADJUST_PLAY_BITRATE));
        };

        // An empty resource id is treated as free and skips the SDK call, so the listener above is
        // never invoked in this branch.
        if (TextUtils.isEmpty(urlProperty.getResourceId())) {
            urlProperty.setIsFree(true);
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_ADJUST_PLAY_BITRATE));
        } else {
            Map<String, Object> params = new HashMap<>();
            if (mLayout.equals("Education_Detail")) {
                params.put("resourceId", urlProperty.getNodeId());
            } else {
                params.put("resourceId", urlProperty.getResourceId());
            }
            params.put("resourceName", urlProperty.getResourceName());
            params.put("orderType", 0);
            AuthSDK.getInstance().queryPrice(params, listener);
        }
    }

    /**
     * 直播节目的询价
     */
    private void queryEsportsPrice() {
        // Builds the live UrlProperty from the first carousel channel. A channel fee of "1" marks
        // it free, and that free flag decides whether a failed price query still lets playback go
        // on.
        urlProperty = new UrlProperty();

        if (TextUtils.equals(Build.BRAND, "MBX") || TextUtils.equals(Build.DEVICE, "mt5880")) {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        } else {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.DEFAULT);
        }

        urlProperty.setKidsId(((EsportsCarouselModel.ChannelBean) carouselModel.getData3().getChannelList().get(0)).getChannelId() + "");
        urlProperty.setResourceId(((EsportsCarouselModel.ChannelBean) carouselModel.getData3().getChannelList().get(0)).getChannelId() + "");
        urlProperty.setResourceName(((EsportsCarouselModel.ChannelBean) carouselModel.getData3().getChannelList().get(0)).getChannelName());
        //将直播资产的fee参数"1"转换为免费标记
        urlProperty.setIsFree("1".equals(((EsportsCarouselModel.ChannelBean) carouselModel.getData3().getChannelList().get(0)).getChannelFee())?true:false);

        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", urlProperty.getResourceId());
        params.put("resourceName", urlProperty.getResourceName());
        params.put("orderType", 0);


        /**
         * 查询媒资的资费
         */
        AuthSDK.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int ret, String msg, Object obj) {
                if (ret == 0) {//无错误
                    WLog.d("WasuPlayerViewBase", "queryPrice :" + JsonUtil.toJson(obj));
                    PriceInfo info = (PriceInfo) obj;

                    urlProperty.setPrice(info.mPrice);
                    mOriginPrice = info.mOriginalPrice;
                    // Only the exact price 99999 combined with a VIP user is zeroed here; a
                    // non-VIP user with that price falls into the paid branch below.
                    if(info.mPrice == 99999 && UserUtils.isVip()){
                        mbNeedPay = false;
                        urlProperty.setPrice(0);
                        mOriginPrice = 0;
                    }else if (info.mPrice > 0) {//价格大于0，收费
                        mbNeedPay = true;
                        // The channel preview time is scaled by size: under 10 is taken as
                        // minutes, 10 to 999 as seconds, and 1000 or more is used as milliseconds
                        // unchanged. So "5" gives 300000, "90" gives 90000 and "1500" stays 1500.
                        try{
                            //计算试看时间
                            previewTime=Integer.valueOf(((EsportsCarouselModel.ChannelBean) carouselModel.getData3().getChannelList().get(0)).getChannelPreviewTime());
                            //不到10 说明 以分钟为单位
                            if (previewTime<10)
                                previewTime=previewTime * 60 * 1000;
                            else if (previewTime<1000)//大于10 小于1000，秒
                                previewTime=previewTime * 1000;
                        }
                        catch (Exception e)
                        {
                            // A value that cannot be parsed as an integer, or any other exception
                            // here, falls back to one minute.
                            previewTime = 60*1000;
                        }

                        //试看时长
                        postOnWasuPlayLimit(1, String.valueOf(  previewTime ));
                    } else {
                        // Unlike the on-demand path, a free live channel posts no play-limit
                        // message.
                        mbNeedPay = false;
                    }
                } else {
                    WLog.e("WasuPlayerViewBase", "询价失败: ret=" + ret + ";msg=" + msg);
                    mbNeedPay = false;
                    urlProperty.setPrice(0);
                    mOriginPrice = 0;
                    if (!urlProperty.IsFree()) {
                        postOnWasuError(-2, msg);
                        return;
                    }
                }
                // Live playback skips bitrate selection, history lookup and play authorization,
                // and goes straight to play().
                processHandler.sendMessage(processHandler.obtainMessage(STATUS_PLAY));
            }
        });
    }

    /**
     * 分析选择码率播放
     */
    private void selectBitrate() {
        // Without assetInfo there is no rate table to choose from, so the chain moves on to
        // history.
        if (assetInfo == null) {
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_QUERY_HISTORY));
            return;
        }

        // On devices without 4K hardware decoding, catProp 3 is rewritten to 0 on the asset
        // itself, which sends it into the default branch below.
        if (!TvApp.isHardDecode4K && assetInfo.getCatProp() == 3) {
            assetInfo.setCatProp(0);
        }

        if (urlProperty == null) {
            urlProperty = new UrlProperty();
        }

        //标记是否需要校验用户是否免广告
        boolean verifyUserIsAdFree = false;
        // 根据catProp处理相应码率
        switch (assetInfo.getCatProp()) {
            // DEFAULT_PLAY_RATE is static, so the value chosen here is shared by all instances and
            // kept for the next asset. In the logged-out branch, an mOriginPrice that is neither
            // positive nor zero leaves the previous value.
            case 1:
                DEFAULT_PLAY_RATE = PLAY_RATE_BD;
                break;
            case 3:
                DEFAULT_PLAY_RATE = PLAY_RATE_4K;
                break;
            default:
                // Logged-out users get 2.5M for paid content and 1.3M for free content, judged by
                // the original price from the price query.
                if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {//未登录时收费节目播放2.5M码率，免费节目播放1.3M码率
                    if(mOriginPrice > 0){
                        DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_H;
                    }else if(mOriginPrice == 0){
                        DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_L;
                    }
                }else{//登录后校验用户是否免广告，免广告时使用2.5M码率
                    verifyUserIsAdFree = true;
                }
                break;
        }
        if(verifyUserIsAdFree){
            // The response bytes are decoded as UTF-8 JSON, and isFree equal to 1 raises the
            // default to 2.5M. Otherwise, and on any exception, the default is left unchanged and
            // the chain still proceeds.
            AuthSDK.getInstance().verifyUserIsAdFree((ret, msg, obj) -> {
                try {
                    if (ret == 0 && new JSONObject(new String((byte[]) obj, "utf-8")).optInt("isFree") == 1) {
                        DEFAULT_PLAY_RATE = PLAY_RATE_NORMAL_H;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getFitRate prefers the bitrate field and the saved preference over
                // DEFAULT_PLAY_RATE, so the rate set here may differ from the default chosen
                // above. Every named rate fits in an int.
                urlProperty.setBitrate((int) getFitRate());
                processHandler.sendMessage(processHandler.obtainMessage(STATUS_QUERY_HISTORY));
            });
        }else {
            urlProperty.setBitrate((int) getFitRate());
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_QUERY_HISTORY));
        }
    }

    /**
     * 查询历史查询
     */
    private void loadAssetHistory() {
        // A preset position skips the lookup entirely, so playback starts with an empty history
        // record.
        if (getPosition() >= 0) {
            assetHistory = new DBProgramHistory();
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_PLAY_AUTH));
            return;
        }

        if (assetInfo == null) {
            assetHistory = new DBProgramHistory();
            assetHistory.domain = BuilderTypeManager.getInstance().getHTTP_DOMAIN();
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_PLAY_AUTH));
            return;
        }

        try {
            // If queryBy returns null, the domain assignment throws, and the catch below replaces
            // the record with a blank one.
            assetHistory = DBManage.queryBy(DBProgramHistory.class, "programId", assetInfo.getId());
            assetHistory.domain = BuilderTypeManager.getInstance().getHTTP_DOMAIN();
        } catch (Exception e) {
            WLog.e("WasuPlayerViewBase", "查询历史记录出错");
            e.printStackTrace();
            assetHistory = new DBProgramHistory();
            assetHistory.domain = BuilderTypeManager.getInstance().getHTTP_DOMAIN();
        }

        // 开始播放剧集号
        if(subPlayType == 1 && assetInfo.getCurPlayIndex() == 0){
            // Resumes the series at the last episode recorded in history.
            assetInfo.setCurPlayIndex(assetHistory.lastSeries);
        }
        // Loop listeners receive the loop index, the current episode and the series count.
        if (playType == PLAY_TYPE_LOOP && playIdxChgListener != null) {
            for (WasuPlayerView.OnPlayIndexChangedListener listener : playIdxChgListener) {
                listener.onPlayIndexChanged(playIndex, assetInfo.getCurPlayIndex(), assetInfo.getSeriesCount());
            }
        }

        // If the current episode is not in the loaded play info and is 30 or more, the page of 30
        // holding it is fetched. For example, index 45 gives page 2; index 60 gives 60/30+1=3, but
        // because 60%30 is 0 it becomes page 2; index 30 gives page 1.
        if (!hasCurrentSeries() && assetInfo != null && assetInfo.getCurPlayIndex() >= 30) {
            int page = (assetInfo.getCurPlayIndex() / 30) + 1;
            if (assetInfo.getCurPlayIndex() % 30 == 0) {
                page = assetInfo.getCurPlayIndex() / 30;
            }
            String url = assetInfo.getDetailUrl() + "&page=" + page + "&psize=30";
            /**
             * 获取媒资的剧集列表
             */
            DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, (ret, msg, obj) -> {

                if (ret == 0) {
                    // The fetched page is merged into assetInfo before authorization. A fetch
                    // failure posts -4 and stops the chain.
                    assetInfo.addPlaySeriesInfo((DemandProgram) obj);
                    processHandler.sendMessage(processHandler.obtainMessage(STATUS_PLAY_AUTH));
                } else {
                    postOnWasuError(-4, "获取对应的剧集出错");
                    WLog.e("WasuPlayerViewBase", "获取对应的剧集出错");

                }
            });
        } else {
            processHandler.sendMessage(processHandler.obtainMessage(STATUS_PLAY_AUTH));
        }
    }

    /**
     * Resolves the rate first, then the current episode at that rate, searching lower rates and
     * then higher ones, each walk capped at 10 steps. It has side effects: a current index of 0 or
     * less becomes 1, assetSeries is set, and the chosen rate is saved to preferences. It returns
     * the episode's encrypted URL or null.
     */
    public String getFitPlayUrl() {
        if (assetInfo == null || assetInfo.getPlayinfoList().size() == 0)
            return null;

        int curEpisode = assetInfo.getCurPlayIndex();
        if (curEpisode <= 0) {
            assetInfo.setCurPlayIndex(1);
            curEpisode = 1;
        }

        long rate = getFitRate();
        // The play info list is a map keyed by rate in bits per second.
        DemandPlayinfo info = assetInfo.getPlayinfoList().get(rate);
        if (info == null) {
            long minRate = getMinRate();
            long nextRate = findNearestRate(rate, false);
            // findNearestRate returns its input when no lower key exists, so the count cap also
            // ends the walk in that case. For example, with keys {1300000, 2500000} and rate
            // 3000000, the first step lands on 2500000.
            for (int count = 0; nextRate >= minRate && count < 10; nextRate = findNearestRate(nextRate, false), count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    rate = nextRate;
                    break;
                }
            }
        }
        if (info == null) {
            long maxRate = getMaxRate();
            long nextRate = findNearestRate(rate, true);
            for (int count = 0; nextRate <= maxRate && count < 10; nextRate = findNearestRate(nextRate, true), count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    rate = nextRate;
                    break;
                }
            }
        }
        if (info == null) {
            return null;
        }
        // This rate's series list is kept for the first-episode fallback further down.
        List<DemandSeries> seriesList = info.getSeriesList();
        DemandSeries series = null;
        for (DemandSeries item : seriesList) {
            if (item.getEpisode() == curEpisode) {
                series = item;
                break;
            }
        }
        // The episode may be missing at the resolved rate. For example, if episode 5 exists only
        // at 1300000 and the rate is 2500000, the downward walk finds it and rate becomes 1300000.
        // The explicit min and max checks stop the walk from retrying the same key.
        if (series == null) {
            long minRate = getMinRate();
            long nextRate = findNearestRate(rate, false);
            for (int count = 0; nextRate >= minRate && count < 10; count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    for (DemandSeries item : info.getSeriesList()) {
                        if (item.getEpisode() == curEpisode) {
                            series = item;
                            break;
                        }
                    }
                    if (series != null) {
                        rate = nextRate;
                        break;
                    }
                }
                if (nextRate == minRate)
                    break;
                nextRate = findNearestRate(nextRate, false);
            }
        }
        if (series == null) {
            long maxRate = getMaxRate();
            long nextRate = findNearestRate(rate, true);
            for (int count = 0; nextRate <= maxRate && count < 10; count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    for (DemandSeries item : info.getSeriesList()) {
                        if (item.getEpisode() == curEpisode) {
                            series = item;
                            break;
                        }
                    }
                    // The upward walk does not update rate, but info still holds the entry that
                    // was found, and that entry's rate is what gets saved.
                    if (series != null)
                        break;
                }
                if (nextRate == maxRate)
                    break;
                nextRate = findNearestRate(nextRate, true);
            }
        }
        // 未找到当前剧集时取首个码率列表中的第一集
        if (series == null && seriesList.size() != 0) {
            // As a last resort, the first entry of the originally resolved rate is used, info is
            // reset to that rate, and the current index moves to that entry's episode.
            series = seriesList.get(0);
            info = assetInfo.getPlayinfoList().get(rate);
            if (series != null) {
                assetInfo.setCurPlayIndex(series.getEpisode());
            }
        }
        // assetSeries is overwritten even when no episode was found.
        assetSeries = series;
        if (series == null)
            return null;

        // info is the rate that holds the series.
        if(info != null){
            // The rate saved under key "1" is read back by getFitRate whenever the bitrate field
            // is not a key, so the next asset starts near this rate.
            softContext.get().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putLong("1", info.getRate()).apply();
        }

        return series.getEncryUrl();
    }

    /**
     * Resolves the rate the same way as getFitPlayUrl but checks only that one rate's series, with
     * no search across other rates. loadAssetHistory uses the result to decide whether to fetch a
     * page. It also sets a current index of 0 or less to 1.
     */
    private boolean hasCurrentSeries() {
        if (assetInfo == null || assetInfo.getPlayinfoList().size() == 0)
            return false;

        int curEpisode = assetInfo.getCurPlayIndex();
        if (curEpisode <= 0) {
            assetInfo.setCurPlayIndex(1);
            curEpisode = 1;
        }

        long rate = getFitRate();
        DemandPlayinfo info = assetInfo.getPlayinfoList().get(rate);
        if (info == null) {
            long minRate = getMinRate();
            long nextRate = findNearestRate(rate, false);
            for (int count = 0; nextRate >= minRate && count < 10; nextRate = findNearestRate(nextRate, false), count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    rate = nextRate;
                    break;
                }
            }
        }
        if (info == null) {
            long maxRate = getMaxRate();
            long nextRate = findNearestRate(rate, true);
            for (int count = 0; nextRate <= maxRate && count < 10; nextRate = findNearestRate(nextRate, true), count++) {
                info = assetInfo.getPlayinfoList().get(nextRate);
                if (info != null) {
                    break;
                }
            }
        }
        if (info == null) {
            return false;
        }
        List<DemandSeries> seriesList = info.getSeriesList();
        for (DemandSeries item : seriesList) {
            if (item.getEpisode() == curEpisode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks, in this order: DEFAULT_PLAY_RATE when there is no asset, the bitrate field when it is
     * a key, the saved preference when it is a key, and otherwise the key nearest to the saved
     * rate. For example, saved 2500000 with keys {1300000, 3800000} gives distances 1200000 and
     * 1300000, so 1300000 is chosen. Because of <=, a tie goes to the key iterated later.
     */
    private long getFitRate() {
        long rate;
        if (assetInfo == null) {
            rate = DEFAULT_PLAY_RATE;
        } else if (assetInfo.getPlayinfoList().get(bitrate) != null) {
            rate = bitrate;
        } else {
            rate = softContext.get().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", DEFAULT_PLAY_RATE);
            if (assetInfo.getPlayinfoList().get(rate) == null) {
                // 取与保存码率最接近的码率
                long savedRate = rate;
                long offset = Long.MAX_VALUE;
                for (Map.Entry<Long, DemandPlayinfo> entry : assetInfo.getPlayinfoList().entrySet()) {
                    long key = entry.getKey();
                    long value = savedRate - key;
                    if (Math.abs(value) <= offset) {
                        offset = Math.abs(value);
                        rate = key;
                    }
                }
                bitrate = rate;
            }
        }
        return rate;
    }

    /**
     * With up true, this returns the smallest key above rate; with false, the largest key below
     * it. If no such key exists it returns rate itself. assetInfo must not be null.
     */
    private long findNearestRate(long rate, boolean up) {
        long offset = Long.MAX_VALUE;
        long newRate = rate;
        for (Map.Entry<Long, DemandPlayinfo> entry : assetInfo.getPlayinfoList().entrySet()) {
            long key = entry.getKey();
            if (up ? key <= rate : key >= rate)
                continue;
            long value = rate - key;
            if (Math.abs(value) <= offset) {
                offset = Math.abs(value);
                newRate = key;
            }
        }
        return newRate;
    }

    /**
     * Returns -1 when there is no asset, no map or an empty map.
     */
    private long getMaxRate() {
        if (assetInfo == null || assetInfo.getPlayinfoList() == null)
            return -1;

        long max = -1;
        for (Map.Entry<Long, DemandPlayinfo> entry : assetInfo.getPlayinfoList().entrySet()) {
            long key = entry.getKey();
            if (max == -1 || max <= key)
                max = key;
        }
        return max;
    }

    /**
     * Returns -1 in the same cases as getMaxRate.
     */
    private long getMinRate() {
        if (assetInfo == null || assetInfo.getPlayinfoList() == null)
            return -1;

        long min = -1;
        for (Map.Entry<Long, DemandPlayinfo> entry : assetInfo.getPlayinfoList().entrySet()) {
            long key = entry.getKey();
            if (min == -1 || min >= key)
                min = key;
        }
        return min;
    }

    /**
     * 保存播放历史记录
     *
     * @param playTime 当前播放位置
     * @param duration 节目时长
     */
    public void saveHistory(int playTime, int duration) {
        // A negative position or a duration of 0 or -1 means nothing valid to save.
        if (playTime < 0 || duration == 0 || duration == -1) {
            return;
        }

        if (assetInfo == null) {
            return;
        }

        try {
            // A non-numeric asset id throws NumberFormatException, which is caught below, so
            // nothing is saved.
            assetHistory.programId = Integer.parseInt(assetInfo.getId());
            assetHistory.programPic = assetInfo.getPicUrl();
            assetHistory.programName = assetInfo.getTitle();
            assetHistory.domain = domain;
            // Assets with assetFrom 94 get showType 4. Otherwise education layouts store 5 and all
            // others store the asset type.
            if(assetInfo.getAssetFrom() == 94){
                assetHistory.showType = 4;
            }else{
                //尝试标记在线教育
                assetHistory.showType = mLayout.equals("Education_Detail")? 5: assetInfo.getAssetType();
            }
            assetHistory.lastPlayTime = playTime;
            assetHistory.duration = duration;
            assetHistory.catClass = assetInfo.getCatClass();

            assetHistory.lastSeries = assetInfo.getCurPlayIndex();
            assetHistory.totalSeries = assetInfo.getItemNum();
            assetHistory.updateSeries = assetInfo.getNowItem();
            // At save time the previous-update count is set equal to the current update count.
            assetHistory.preUpdateSeries = assetHistory.updateSeries;

            if (TextUtils.isEmpty(assetInfo.getDetailUrl())) {
                assetHistory.detailUrl = assetUrl;
            } else {
                assetHistory.detailUrl = assetInfo.getDetailUrl();
            }

            // In the education layout, assetUrl always replaces the detail URL chosen just above.
            assetHistory.detailUrl = (mLayout.equals("Education_Detail"))?assetUrl:assetHistory.detailUrl;//在线教育层详情和普通层详情不同
            // lastSeries was read before this call, and getFitPlayUrl may still move the current
            // index, assetSeries and the saved rate preference.
            assetHistory.playUrl = getFitPlayUrl();
            assetHistory.savehistorytime = System.currentTimeMillis();

            FavAndHisModule.getInstance().saveHistory(assetHistory);
        } catch (Exception e) {
            WLog.e("WasuPlayerViewBase", "保存历史记录失败");
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each status code to its step; unknown codes are ignored. The lint suppression
     * covers the inner non-static Handler.
     */
    @SuppressLint("HandlerLeak")
    class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                WLog.e("WasuPlayerViewBase", "msg is null");
                return;
            }
            WLog.d("WasuPlayerViewBase", "currentStatus=" + msg.what);

            switch (msg.what) {
                case STATUS_INIT:
                    checkInput();
                    break;
                case STATUS_FETCH_ASSET_INFO:
                    fetchAssetInfo();
                    break;
                case STATUS_QUERY_PRICE:
                    startPriceQuery();
                    break;
                case STATUS_ADJUST_PLAY_BITRATE:
                    selectBitrate();
                    break;
                case STATUS_QUERY_HISTORY:
                    loadAssetHistory();
                    break;
                case STATUS_PLAY_AUTH:
                    playAuth();
                    break;
                case STATUS_PLAY:
                    play();
                    break;
                case STATUS_DONE:
                    done();
                    break;
            }
        }
    }

    public abstract void done();

    /**
     * Reached through STATUS_PLAY, either after playAuth's chain or directly from the live price
     * query.
     */
    public abstract void play();

    public abstract void updateAssetList();

    public abstract void fetchAssetInfo();

    public abstract void playAuth();

    /**
     * This class uses -4 for missing input or a failed episode-page fetch, and -2 for a failed
     * price query on a non-free asset.
     */
    public abstract void postOnWasuError(int errId, String errMsg);

    /**
     * This class posts limitId 1 with the preview length in milliseconds, and limitId 2 with "-1"
     * for free on-demand assets.
     */
    public abstract void postOnWasuPlayLimit(int limitId, String msg);
}
