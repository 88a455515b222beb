/*
 * Presenter for a program detail screen: it shows a cached copy of the asset when one exists,
 * fetches the asset from the network, and then fans out to the series list, watch history,
 * recommendations, the big-data list, statistics and, for some assets, a plan query chain. The
 * `program` field is the shared state that almost every other method reads, so `loadAssetDetail`
 * has to run first. The view also drives favorites (broadcasts, local DB and UI), price, ad,
 * VIP-text and ad-free queries. Every network or SDK answer comes back through a callback that
 * checks the attached view first. `queryHighestPlanInfo` hands off to `queryPlanExpireTime`
 * through the `highestPlanInfo` field.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.UpmResult;
import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.bo.AdBo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.model.VdyRequestResult;
import com.nornezo.cs.model.VipMsgModel;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PlayerAuthImpl so the player can ask it for price and ad-free state. Each
 * asynchronous callback re-reads getMvpView() because the view may be detached or finishing by the
 * time a response arrives.
 */
public class DetailPresenter extends BasePresenter<DetailView> implements PlayerAuthImpl {

    /**
     * Current asset, set from cached JSON or from a successful fetch. Several methods return early
     * while it is null, but the show/series/big-data/broadcast paths read it without a check.
     */
    private DemandProgram program;
    private DemandRecommand recommend;
    /**
     * Watch record loaded by readHistory; its lastSeries decides which episode the page starts on.
     */
    private DBProgramHistory history;
    /**
     * Written by the success callback of queryHighestPlanInfo and read by queryPlanExpireTime,
     * which does nothing until this holds code 0 and a categoryId.
     */
    private QueryHighestPlanInfo highestPlanInfo;

    /**
     * Retry budget used by both the asset fetch and the recommendation fetch. Each retry takes one
     * and each success restores 3. Starting from 3, a request failing with status 3 or 5 is sent
     * at most 4 times: the first try plus 3 retries, after which the failure reaches the view.
     */
    private int assetRetryCount = 3;
    /**
     * Series-list retry budget. It works like the asset budget, but any non-zero status uses it
     * up.
     */
    private int seriesRetryCount = 3;
    private final int maxRetryCount = 10;
    private String pageSource = "";
    /**
     * Stays -1 until adFreeQuery succeeds; after that it is 1 when the service reports isFree 1,
     * and 0 for every other value.
     */
    public int adFree = -1;
    /**
     * Flips on after recommendations reach the view; the next response then only clears it again
     * without being applied.
     */
    private boolean recommendLoaded = false;
    /**
     * Time of the last user-center launch, used to ignore repeat clicks within one second.
     */
    private long lastOpenTime;
    /**
     * Once non-empty, later big-data responses are ignored.
     */
    private List<AssetsDataModel> bigDataList = new ArrayList<>();
    /**
     * Built lazily on the first loadBigData call and reused afterwards.
     */
    private String bigDataUrl;

    public static final String ACTION_PROGRAM = "com.wasuali.action.programinfo";
    public static final String ACTION_FAVORITE_TCL = "com.nornezo.tcl.history";// TCL历史记录action

    // 大数据场景
    public final String scenarioCode = "DetailPG";

    /**
     * Reads the same key that fetchAssetDetail writes, the url plus the fixed paging suffix. With
     * cached JSON the page renders at once and the network fetch only refreshes the cache; without
     * it, the page renders from the fetch result.
     */
    public void loadAssetDetail(final String url) {
        String cacheJson = WasuCacheModule.getInstance().getAsString(url + "&page=1&psize=30");
        if (!(cacheJson == null || cacheJson.isEmpty())) {
            this.program = JsonUtil.fromJson(cacheJson, DemandProgram.class);
            showAssetDetail();
            fetchAssetDetail(url, true);
        } else {
            fetchAssetDetail(url, false);
        }
    }

    /**
     * hasCache tells the callback that the page was already rendered from the cache, so the fresh
     * result should only be stored and not shown again.
     */
    private void fetchAssetDetail(final String url, final boolean hasCache) {
        String newUrl = url + "&page=1&psize=30";
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {

            @Override
            public void onObjectGet(int status, String errorinfo, ObjectBase data) {
                // 3 / 5: retry while attempts remain
                if ((status == 3 || status == 5) && assetRetryCount > 0) {
                    // Reissues the request with this same listener, so the retry's answer lands
                    // back in this callback.
                    DataFetchModule.getInstance().fetchObjectGet(newUrl, DemandProgram.class, this);
                    assetRetryCount--;
                    return;
                }

                if (status == 0) {
                    // A success that arrives after the screen is gone is dropped, and the retry
                    // budget stays as it was.
                    if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                        return;
                    }
                    assetRetryCount = 3;
                    program = (DemandProgram) data;
                    // Keeps the caller's url on the program so that a saved favorite can carry it
                    // (saveFavoriteToDb copies getDetailUrl).
                    program.setDetailUrl(url);
                    // The plan query runs only for assets whose assetFrom is below 91.
                    if (program.getAssetFrom() < 91) {
                        queryHighestPlanInfo();
                    }
                    // Example: on a first visit the cache is empty, so the page renders from the
                    // network and the JSON is stored. On the next visit the cached JSON renders,
                    // then this branch replaces the entry with the fresh copy for the visit after
                    // that.
                    if (hasCache) {
                        WasuCacheModule.getInstance().remove(newUrl);
                    } else {
                        showAssetDetail();
                    }
                    WasuCacheModule.getInstance().put(newUrl, JsonUtil.toJson(data));
                } else {
                    // Reached for any non-zero status other than 3 or 5, and for 3 or 5 once the
                    // budget is at 0.
                    if (getMvpView() != null) {
                        getMvpView().loadAssetDetailFailed(status, errorinfo);
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(newUrl, DemandProgram.class, listener);
    }

    /**
     * Order matters: the series request starts before the offline check, and history is read
     * before loadAssetDetailSuccess so the view gets the program with curPlayIndex already set.
     */
    private void showAssetDetail() {
        if (getMvpView() == null) return;
        // Asset type 3 has a separate episode list that is fetched asynchronously. readHistory
        // below may therefore still see no series set and fall back to getMinEpisode.
        if (program.getAssetType() == 3) {
            loadSeriesSet(program.getOnlineEpisodesUrl());
        }
        // An asset whose nowItem is below 1 stops here after the fatal error, so favorites,
        // history, recommendations, big data and statistics are all skipped.
        if (program.getNowItem() < 1) {
            getMvpView().fatalError("资产已下线");
            return;// 资产已下线-无法正常播放
        }
        getMvpView().updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
        readHistory();
        getMvpView().loadAssetDetailSuccess(program);
        loadRecommend(program.getRecommendUrl());
        loadBigData();
        addDataToStatistics(program);
        // 上报大数据统计 详情页进入
        WasuStatistics.getInstance().BigDatadetailView(program.getId(), pageSource);
    }

    /**
     * The lock covers only issuing the first request; retries are issued from the callback.
     */
    public synchronized void loadSeriesSet(String seriesUrl) {
        WLog.i("DetailPresenter", "detail seriesSet url=" + seriesUrl);
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {

            @Override
            public void onObjectGet(int status, String errorinfo, ObjectBase data) {
                // When the screen is gone the callback returns before the retry branch, so no
                // further requests are sent.
                if (getMvpView() == null || getMvpView().uiIsFinishing()) {
                    return;
                }
                if (status == 0) {
                    DetailSeriesSet mDetailSeriesSet = (DetailSeriesSet) data;
                    WLog.i("DetailPresenter", "mDetailSeriesSet=" + mDetailSeriesSet);
                    // A null series set still triggers loadSeriesSetSuccess, with whatever series
                    // set the program already had.
                    if (mDetailSeriesSet != null) {
                        program.setDetailSeriesSet(mDetailSeriesSet);
                    }
                    getMvpView().loadSeriesSetSuccess(program);
                    seriesRetryCount = 3;
                } else {
                    // Unlike the asset fetch, every non-zero status is retried here until the
                    // budget reaches 0, and then the failure is only logged.
                    if (seriesRetryCount > 0) {
                        DataFetchModule.getInstance().fetchObjectGet(seriesUrl, DetailSeriesSet.class, this);
                        seriesRetryCount--;
                    } else if (seriesRetryCount <= 0) {
                        WLog.e("DetailPresenter", "fetchSeriesSet failed reach 3 times");
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(seriesUrl, DetailSeriesSet.class, listener);
    }

    public void loadRecommend(String recommendUrl) {
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {

            @Override
            public void onObjectGet(int status, String errorinfo, ObjectBase data) {
                if (getMvpView() == null) {
                    return;
                }
                // Alternates: a response that arrives while the flag is set clears it and is
                // discarded, so the one after that is applied again.
                if (!recommendLoaded) {
                    // Draws on assetRetryCount, the same counter the asset fetch uses, and resets
                    // it to 3 on success.
                    if ((status == 3 || status == 5) && assetRetryCount > 0) {
                        DataFetchModule.getInstance().fetchObjectGet(recommendUrl, DemandRecommand.class, this);
                        assetRetryCount--;
                        return;
                    }
                    if (status != 0) {
                        WLog.e("DetailPresenter", errorinfo);
                        getMvpView().loadRecommendFailed(status, errorinfo);
                        return;
                    }
                    assetRetryCount = 3;
                    recommend = (DemandRecommand) data;
                    // Only a non-empty list reaches the view and sets the flag. A null or empty
                    // result sends neither success nor failure.
                    if (recommend != null && recommend.getRecommendItems() != null && recommend.getRecommendItems().size() > 0) {
                        // Odd counts lose their last item, for example 7 become 6. A single item
                        // becomes an empty list that is still passed to loadRecommendSuccess.
                        if (recommend.getRecommendItems().size() % 2 != 0) {
                            recommend.getRecommendItems().remove(recommend.getRecommendItems().size() - 1);
                        }
                        getMvpView().loadRecommendSuccess(recommend);
                        recommendLoaded = true;
                    }
                } else {
                    recommendLoaded = false;
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(recommendUrl, DemandRecommand.class, listener);
    }

    public void loadBigData() {
        // The URL embeds program.getId() from the first call, and later calls on this presenter
        // reuse that same URL.
        if (TextUtils.isEmpty(bigDataUrl)) {
            bigDataUrl = BuilderTypeManager.getInstance().getBigDataUrl()
                    + "&appId=" + "YOUR_BIG_DATA_APP_ID"
                    + "&userId=" + UserUtils.getBigDataUserId()
                    + "&bizCode=apkdata&scenarioCode=" + scenarioCode
                    + "&assetId=" + program.getId()
                    + "&num=7";
        }
        if (TextUtils.isEmpty(bigDataUrl) && getMvpView() != null) {
            getMvpView().loadBigDataFailed(-1, "大数据请求URL为null");
            return;
        }
        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {

            @Override
            public void onJsonGet(int errorCode, String errorInfo,
                                  JSONObject json) {
                if (getMvpView() == null) {
                    return;
                }
                // Statuses 3 and 5 are reported as failures right away; there is no retry here.
                if (errorCode == 3 || errorCode == 5) {
                    WLog.e("DetailPresenter", "detail big data fetch error 0!");
                    getMvpView().loadBigDataFailed(errorCode, errorInfo);
                    return;
                }
                if (bigDataList != null && bigDataList.size() > 0) {// 增加逻辑判断，已经获取到大数据时，对后来大数据返回的结果不进行处理
                    return;
                }
                BodyListDataModel bigDataGuessLike = new BodyListDataModel();
                bigDataGuessLike.parseJson(json);
                // A parsed body with no entries clears any list and reports a failure, with -1 as
                // its code.
                if (bigDataGuessLike.getBodyList() == null
                        || bigDataGuessLike.getBodyList().size() <= 0) {
                    bigDataList.clear();
                    getMvpView().loadBigDataFailed(-1, "detail big data fetch error 1!");
                    return;
                }
                WLog.d("DetailPresenter", "getBigDataSuccess size: " + bigDataGuessLike.getBodyList().size());
                // Takes the parsed list as-is; the check below guards the hand-off to the view.
                bigDataList = bigDataGuessLike.getBodyList();
                if (bigDataList != null && bigDataList.size() > 0) {
                    getMvpView().loadBigDataSuccess(bigDataList);
                } else {
                    WLog.e("DetailPresenter", "detail big data fetch error!");
                    getMvpView().loadBigDataFailed(errorCode, "detail big data fetch error 2!");
                }
            }
        });
    }

    /**
     * 查询当前用户是否享受免广告
     */
    public void adFreeQuery() {
        // With an empty userKey no query is sent and adFree keeps its previous value.
        String userKey = AuthSDK.getInstance().getValue("userKey");
        if (userKey.isEmpty()) return;

        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(final int resultId, final String resultMsg, final Object resultBean) {
                if (resultId != 0) {
                    WLog.e("DetailPresenter", "adFreeQuery verifyUserIsAdFree fail:" + resultMsg);
                    if(getMvpView() != null && !getMvpView().uiIsFinishing()) {
                        getMvpView().adFreeQueryFailed(resultId, resultMsg);
                    }
                } else {
                    try {
                    	// The result bean is read as UTF-8 bytes of a JSON object. A failed cast
                    	// or parse is only printed, so neither view callback fires and adFree is
                    	// left unchanged.
                    	JSONObject result = new JSONObject(new String((byte[]) resultBean, "utf-8"));
                        adFree = result.optInt("isFree");
                        // optInt returns 0 when isFree is missing or not a number, and any value
                        // other than 1 is turned into 0, so for example isFree 2 gives 0.
                        if (adFree != 1) adFree = 0;
                        if(getMvpView() != null && !getMvpView().uiIsFinishing()) {
                            getMvpView().adFreeQuerySuccess(adFree);
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 价格查询
     *
     * @param showPayDialog
     */
    @Override
    public void queryPrice(final boolean showPayDialog) {
        // Without a loaded program no price query is made and the view hears nothing.
        if (program == null) {
            return;
        }
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("resourceId", program.getId());
        infoMap.put("resourceName", program.getTitle());
        infoMap.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(infoMap, new AuthListener() {
            @Override
            public void result(final int resultId, final String resultMsg,
                               final Object resultBean) {
                if (getMvpView() == null || getMvpView().uiIsFinishing() || program == null) {
                    return;
                }
                // A resultId of 0 means success, and the bean is then cast to PriceInfo; every
                // other id goes to queryPriceFailed with the SDK message.
                if (resultId == 0 && program != null) {
                    PriceInfo priceInfo = (PriceInfo) resultBean;
                    getMvpView().queryPriceSuccess(priceInfo, showPayDialog);
                } else {
                    getMvpView().queryPriceFailed(resultId, resultMsg);
                }
                // The player is told of the raw result in both cases, after the view has handled
                // it.
                getMvpView().notifyPlayerPriceChanged(resultId, resultMsg, resultBean);
            }
        });
    }

    /**
     * 加载添加广告数据
     */
    public void loadAdData(AdViewListener adViewListener) {
        // Clears the engine's earlier direct-placement state before a new image ad is requested.
        WasuAdEngine.getInstance().removeDirectP();

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", AuthSDK.getInstance().getValue("tvid"));
        // Without a program only userid is sent.
        if (program != null) {
            map.put("columnid", program.getCatId());
            map.put("programid", program.getId());
            // The view is cast to Context here, so it has to be an Android Context.
            map.put("prol", "CS4.0_" + getAppVersion((Context) getMvpView()));
            map.put("ccid", program.getCatId());// 栏目ID
            map.put("cid", program.getId());
            map.put("ccName", program.getCatName());// 栏目名称
            map.put("cName", program.getTitle());
            // A price of exactly 0.0 sends featureid "true" and pay "0"; any other price sends
            // "false" and "1".
            map.put("featureid", (program.getPrice() == 0.0) ? "true" : "false");
            map.put("pay", (program.getPrice() == 0.0) ? "0" : "1");
        }
        AdView adView = WasuAdEngine.getInstance().getImageAd(2502, R.drawable.default_wasu_bg, true, map, false, adViewListener);
        // A null AdView from the engine is reported as loadAdFailed.
        if (adView != null) {
            getMvpView().loadAdSuccess(adView);
        } else {
            getMvpView().loadAdFailed();
        }
    }

    @Override
    public int getAdFree() {
        return 0;
    }

    /**
     * 读取观看记录
     */
    public void readHistory() {
        // A missing program or id leaves curPlayIndex untouched.
        if (program == null || TextUtils.isEmpty(program.getId())) {
            return;
        }
        try {
            history = DBManage.queryBy(DBProgramHistory.class, "programId", program.getId());
            // Priority: the saved lastSeries first, then the first entry of a loaded series list,
            // then getMinEpisode. Example: with no history and a series list of [3, 4, 5], the
            // index becomes 3.
            if (history != null) {
                program.setCurPlayIndex(history.lastSeries);
            } else if (program.getDetailSeriesSet() != null && program.getDetailSeriesSet().getSerieslist().size() > 0) {
                program.setCurPlayIndex(program.getDetailSeriesSet().getSerieslist().get(0));
            } else {
                program.setCurPlayIndex(program.getMinEpisode());
            }
        } catch (Exception e) {
            // Any database or lookup error is only printed, and curPlayIndex keeps its earlier
            // value.
            e.printStackTrace();
        }
    }

    /**
     * 收藏处理
     */
    public void doFavorite() {
        if(getMvpView() == null) return;
        if (program == null) return;
        // The new state is the opposite of the stored one, so an already-favorited program goes
        // down the removal path in every step below.
        boolean isFavorite = !FavAndHisModule.getInstance().hasFavorite(program.getId());
        // Order: external favorites broadcast, app broadcast, local DB, UI. Statistics are
        // reported only when adding.
        syncFavoriteToTcl(isFavorite);// 同步收藏记录到TCL
        broadcastFavorite(isFavorite);// 广播发送收藏结果
        saveFavoriteToDb(isFavorite);// 同步收藏到本地DB
        getMvpView().updateFavoriteUi(isFavorite);
        if (program != null) {
            if (isFavorite) {
                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);
                // 上报收藏数据
                WasuStatistics.getInstance().collect(program.getId());
            }
        }
    }

    /**
     * 同步收藏记录到TCL
     */
    private void syncFavoriteToTcl(boolean isFavorite){
        if(getMvpView() == null) return;
        // Picks the add or delete broadcast by the new state.
        if (isFavorite) {
            saveFavoriteToTcl();
        } else {
            cancelFavoriteToTcl();
        }
    }

    /**
     * 广播发送收藏结果
     */
    private void broadcastFavorite(boolean isFavorite){
        if(getMvpView() == null) return;
        try {
            // Tells other components about the new state, with enough details (poster, title,
            // type, episode count) to show the item without another query.
            Intent in = new Intent("com.wasuali.action.favorite ");
            in.putExtra("Id", program.getId());
            in.putExtra("IsFavorite", isFavorite);
            in.putExtra("poster", program.getPicUrl());
            in.putExtra("proName", program.getTitle());
            in.putExtra("showType", program.getAssetType());
            in.putExtra("seriesCount", program.getNowItem());
            ((Context) getMvpView()).sendBroadcast(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存收藏记录到TCL
     */
    private void saveFavoriteToTcl() {
        if(getMvpView() == null) return;
        WLog.i("DetailPresenter", "saveFavoriteToTcl");
        try {
            // Add broadcast for an external favorites receiver. episodeId is the current play
            // index as text, and position and duration are sent as 0.
            Intent intent = new Intent("com.tv.favorite.add");
            intent.putExtra("srcApp", ACTION_FAVORITE_TCL);
            intent.putExtra("videoId", program.getId());
            intent.putExtra("videoName", program.getTitle());
            intent.putExtra("videoImgUrl", program.getPicUrl());// 播放历史海报
            intent.putExtra("episodeId", program.getCurPlayIndex() + "");// 集Id=第多少集
            intent.putExtra("episodeName", program.getTitle());// 集名称
            intent.putExtra("episodeCount", program.getNowItem());// 总集数
            intent.putExtra("currentPosition", 0);// 播放位置
            intent.putExtra("duration", 0);// 影片时长
            ((Context) getMvpView()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消收藏到TCL
     */
    private void cancelFavoriteToTcl() {
        if(getMvpView() == null) return;
        WLog.i("DetailPresenter", "cancleFavoriteToTcl");
        try {
            // Removal carries only the source tag and videoId.
            Intent intent = new Intent("com.tv.favorite.del.tolauncher");
            intent.putExtra("srcApp", ACTION_PROGRAM);
            intent.putExtra("videoId", program.getId());
            ((Context) getMvpView()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存收藏记录到DB
     * @param isFavorite
     */
    private void saveFavoriteToDb(boolean isFavorite){
        if(getMvpView() == null) return;
        if (program == null) return;

        try {
            if (isFavorite) {// 收藏
                DBProgramFavorite favorite = new DBProgramFavorite();
                // The program id has to parse as an int. A non-numeric id throws, which is caught
                // below, so no row and no toast follow, even though the broadcasts and UI have
                // already changed.
                favorite.programId = Integer.parseInt(program.getId());
                favorite.domain = "";
                favorite.programPic = program.getPicUrl();
                favorite.programName = program.getTitle();
                favorite.detailUrl = program.getDetailUrl();
                favorite.playUrl = "";
                favorite.showType = program.getAssetType();
                // Both update counters start at the current episode count, and totalSeries is the
                // declared item count.
                favorite.preUpdateSeries = program.getNowItem();
                favorite.updateSeries = program.getNowItem();
                favorite.totalSeries = program.getItemNum();
                favorite.savefavoritetime = System.currentTimeMillis();
                favorite.insertOrUpdate();
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_in));
            } else {// 取消收藏
                // Removal deletes by programId without parsing, so a non-numeric id does not throw
                // here.
                DBManage.deleteBy(DBProgramFavorite.class, "programId", program.getId());
                getMvpView().toastMsg(((Context) getMvpView()).getString(R.string.tips_favorite_out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter", e.toString());
        }
    }

    /**
     * 收藏处理
     */
    public void doWasuChildFavorite() {
        // Same toggle as doFavorite, but against the child-favorite store, with no broadcasts,
        // toast or statistics. The UI flips before the DB write, and a failed write is only
        // logged.
        if(getMvpView() == null || program == null) return;
        boolean isFavorite = !ChildFavModule.getInstance().hasFavorite(program.getId());
        getMvpView().updateFavoriteUi(isFavorite);
        if (program == null) {
            return;
        }
        try {
            if (isFavorite) {// 收藏
                DBProgramChildFavorite favorite = new DBProgramChildFavorite();
                favorite.programId = Integer.parseInt(program.getId());
                favorite.domain = "";
                favorite.programPic = program.getPicUrl();
                favorite.programName = program.getTitle();
                favorite.detailUrl = program.getDetailUrl();
                favorite.playUrl = "";
                favorite.showType = program.getAssetType();
                favorite.preUpdateSeries = program.getNowItem();
                favorite.updateSeries = program.getNowItem();
                favorite.totalSeries = program.getItemNum();
                favorite.savefavoritetime = System.currentTimeMillis();
                favorite.insertOrUpdate();
            } else {// 取消收藏
                DBManage.deleteBy(DBProgramChildFavorite.class, "programId", program.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter", e.toString());
        }
    }

    public void openUserCenter(String menuUrl) {
        try {
            long thisTime = System.currentTimeMillis();
            // Example: clicks at 5000 ms and 5600 ms open once, because 600 ms is within the
            // window. A click at 6200 ms opens again, 1200 ms after the last launch.
            if (lastOpenTime == 0 || thisTime - lastOpenTime > 1000) {
                lastOpenTime = thisTime;
                Intent intent = new Intent();
                // The parameters are appended directly, so menuUrl has to already end with "?" or
                // "&".
                String url = menuUrl + "vcType=2&deviceType=1";
                IntentMap.startIntent((Context) getMvpView(), intent, "Wasu_UserCenter", url, null);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取当前应用程序版本名称
     */
    public String getAppVersion(Context context) {
        // Returns an empty string when the package lookup fails.
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 统计数据
     *
     * @param data
     */
    protected void addDataToStatistics(DemandProgram data) {
        // A null program is only logged; nothing is added to statistics.
        if(data == null) {
            WLog.i("DetailPresenter", "addDataToStatistics mDemandInfo2=" + data);
            return;
        }
        // The price is taken from getPriceInfo(), and the page source and site id come from this
        // presenter and BuilderTypeManager.
        WasuStatistics.getInstance().addPageElem(
                new PlayInfo(data.getId(), data.getTitle(),
                        "", "", data.getPpv(), BuilderTypeManager.getInstance().getSiteId(), pageSource,
                        data.getPriceInfo().getPrice() + "", data.getAssetTypeText(), "-1"));
    }

    public void requestVdy(String vdyUrl, final String tag) {
        DataFetchModule.getInstance().fetchJsonGet(vdyUrl, new DataFetchListener.JsonListener() {

            @Override
            public void onJsonGet(int errorCode, String errorInfo,
                                  JSONObject json) {
                // Only a 0 code with a non-null body is handled; every other outcome is silent.
                if (errorCode == 0) {
                    if (json != null) {
                        VdyRequestResult vdyDatas = JsonUtil.fromJson(json.toString(), VdyRequestResult.class);
                        if (vdyDatas != null) {
                            // Only the first data entry is checked; when it reports isYP the view
                            // is asked to set up the tag with type "9".
                            VdyRequestResult.DataBean bean = vdyDatas.getData().get(0);
                            if (bean.isYP() && getMvpView() != null) {
                                getMvpView().initVdy(tag, "9");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询界面上方顶部播放框ICON旁的文案
     */
    public void queryTopBarVipInfo() {
        // Message and vipmessage are forwarded separately, and each is skipped when it is empty.
        AdBo.queryTopBarVipInfo(new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object data) {
                VipMsgModel vipMsgModel = (VipMsgModel) data;
                handleVipMsg(vipMsgModel);
            }

            private void handleVipMsg(VipMsgModel vipMsgModel) {
                if (vipMsgModel != null) {
                    if (!TextUtils.isEmpty(vipMsgModel.getMessage()) && getMvpView() != null) {
                        getMvpView().notifyTopBarVipInfoSucess(vipMsgModel.getMessage());
                    }
                    if (!TextUtils.isEmpty(vipMsgModel.getVipmessage()) && getMvpView() != null) {
                        getMvpView().notifyDescriptionVipInfoSucess(vipMsgModel.getVipmessage());
                    }
                }
            }
        });
    }

    public void queryTopBarAdInfo() {
        // A null model is not forwarded; failures are left to BaseDefaultObserver.
        AdBo.queryTopBarAdInfo(new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object data) {
                TopBarAdModel topBarAdModel = (TopBarAdModel) data;
                handleTopBarAd(topBarAdModel);
            }

            private void handleTopBarAd(TopBarAdModel topBarAdModel) {
                if (getMvpView() != null && topBarAdModel != null) {
                    getMvpView().notifyTopBarAdInfoSucess(topBarAdModel);
                }
            }
        });
    }

    /**
     * 查询影片是否在当前用户最高等级套餐内
     */
    public void queryHighestPlanInfo() {
        // Failures are ignored, so queryPlanExpireTime never runs and the field keeps its previous
        // value.
        if (program == null) return;

        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("resourceId", program.getId());
        AuthSDK.getInstance().queryHighestPlanInfo(infoMap, new UpmResult() {

            @Override
            public void onSuccess(Object object) {
                QueryHighestPlanInfo highestPlanInfo = (QueryHighestPlanInfo) object;
                handleHighestPlanInfo(highestPlanInfo);
            }

            @Override
            public void onFailed(int code, String message) {
            }

            private void handleHighestPlanInfo(QueryHighestPlanInfo highestPlanInfo) {
                // Stores the result in the outer field (the parameter shadows it), which
                // queryPlanExpireTime then reads.
                DetailPresenter.this.highestPlanInfo = highestPlanInfo;
                queryPlanExpireTime();
            }


        });
    }


    /**
     * 查询套餐到期时间
     */
    public void queryPlanExpireTime() {
        // Requires a successful plan answer (code 0) with a categoryId; otherwise the view is
        // never notified.
        if (highestPlanInfo == null || highestPlanInfo.code != 0 || TextUtils.isEmpty(highestPlanInfo.categoryId)) {
            return;
        }
        AuthSDK.getInstance().queryPlanExpireTime(new PlanExpireQueryBean(highestPlanInfo.categoryId), new UpmResult() {
            @Override
            public void onSuccess(Object o) {
                String expireTime = (String) o;
                handlePlanExpireTime(expireTime);
            }

            private void handlePlanExpireTime(String expireTime) {
                boolean showExpireTipsMsg = false;
                // The tip shows only for a positive number, for example "86400". An empty string,
                // "0", a negative value or non-numeric text leaves it false.
                if (!TextUtils.isEmpty(expireTime)) {
                    try {
                        if (Long.parseLong(expireTime) > 0) {
                            showExpireTipsMsg = true;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (getMvpView() != null) {
                    getMvpView().notifyHighestPlanInfo(highestPlanInfo, showExpireTipsMsg);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed expiry query still sends the plan info, with the tip turned off.
                if (getMvpView() != null) {
                    getMvpView().notifyHighestPlanInfo(highestPlanInfo, false);
                }
            }
        });
    }

}
