/*
 * Drives a video detail screen: it loads a program's detail, episode list, recommendations, ads,
 * price and ad-free status, and pushes each result to the attached DetailView. Detail loading
 * reads the cache first and then the network, and the cache is refreshed after each successful
 * fetch. Recommendations come from two separate asynchronous requests, an editorial list and a
 * big-data list. refreshRecommendView merges them only once both results are stored. The program
 * field set by the detail load is shared by every later call, so most methods depend on
 * loadAssetDetail having run first. Favorite toggles send broadcasts, write the local database and
 * update the view.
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

import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class DetailLogic {

    /**
     * Sent as the srcApp extra when a favorite is added to the TV launcher's list.
     */
    public static final String ACTION_FAVORITE_TCL = "com.nornezo.tcl.history";
    /**
     * Sent as the srcApp extra when a favorite is removed from the launcher's list.
     */
    public static final String ACTION_PROGRAM = "com.wasuali.action.programinfo";
    /**
     * Every network callback checks this for null before touching the UI, so after detachView a
     * late response is dropped instead of reaching a destroyed screen.
     */
    private DetailView view;
    /**
     * The current asset. It is set from the cache or the network, and most other methods read it
     * without loading it themselves.
     */
    private DemandProgram program;
    private DBProgramHistory history;
    /**
     * Editorial recommendations as received; refreshRecommendView also writes the big-data items
     * into its list.
     */
    private DemandRecommand fetchedRecommend;
    private DemandRecommand displayedRecommend;
    /**
     * Holds at most two big-data items. It stays null until the big-data request finishes, and
     * error paths set it to an empty list so the merge can still go ahead.
     */
    private ArrayList<AssetsDataModel> bigDataAssets;
    public final String scenarioCode = "DetailPG";
    /**
     * List indexes where the big-data items go; the i-th big-data item uses the i-th position.
     */
    public ArrayList<Integer> mBigDataRecommendPos = new ArrayList<>(Arrays.asList(2, 3));
    /**
     * Built once on the first big-data request and reused afterwards, so the assetId in it stays
     * fixed at the first program.
     */
    private String bigDataUrl;

    /**
     * Set after a successful recommendation response. The next callback that sees it set clears it
     * and ignores its own response.
     */
    private boolean recommendLoaded = false;

    /**
     * Retry budget for response codes 3 and 5. loadAssetDetailFromNetwork and loadRecommend share
     * it, and a success in either resets it to 3.
     */
    private int detailRetryCount = 3;
    /**
     * Separate retry budget for the episode-list request; any non-zero response uses it up.
     */
    private int seriesRetryCount = 3;

    /**
     * Cap on how many recommendation items reportRecommendView collects.
     */
    private final int maxRecommendSize = 10;

    //大数据
    private String traceId = "";

    /**
     * The view can be replaced later with attachView or cleared with detachView.
     */
    public DetailLogic(DetailView view) {
        this.view = view;
    }

    public void attachView(DetailView view) {
        this.view = view;
    }

    public void detachView() {
        if (this.view != null) {
            this.view = null;
        }
    }

    /**
     * When isCache is true, the screen has already shown cached data. A successful fetch then only
     * refreshes the stored program and the cache and does not redraw, so the new data shows on the
     * next visit.
     */
    private void loadAssetDetailFromNetwork(final String url, boolean isCache) {
        // Paging suffix is added here and in loadAssetDetail; both must build the same key for the
        // cache lookup to hit.
        final String cacheUrl = url + "&page=1&psize=30";

        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int responseCode, String errMsg, ObjectBase obj) {

                // Codes 3 and 5 are retried on the same listener up to three times. Once retries
                // run out, a 3 or 5 falls through to the failure branch below.
                if ((responseCode == 3 || responseCode == 5)
                        && detailRetryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(cacheUrl, DemandProgram.class, this);
                    detailRetryCount--;
                    return;
                }

                if (responseCode == 0) {
                    // The program is left as it was if the screen is finishing, so a late response
                    // does not overwrite state.
                    if (view == null || view.uiIsFinishing())
                        return;
                    detailRetryCount = 3;
                    program = (DemandProgram) obj;
                    // Keeps the source URL on the program so saveFavoriteToDb can store it as
                    // detailUrl.
                    program.setDetailUrl(url);

                    if (isCache) {
                        // Drops the old cached JSON before the fresh one is written just below.
                        WasuCacheModule.getInstance().remove(cacheUrl);
                    } else {
                        showAssetDetail();
                    }

                    // Runs for both cache and non-cache loads, so each successful network fetch
                    // replaces the stored JSON.
                    WasuCacheModule.getInstance().put(cacheUrl, JsonUtil.toJson(obj));

                } else {
                    if (view != null) {
                        view.loadAssetDetailFailed(responseCode, errMsg);
                    }
                }

            }
        };

        DataFetchModule.getInstance().fetchObjectGet(cacheUrl, DemandProgram.class, listener);
    }

    /**
     * Cache then network: a cache hit shows the page right away and the network call then
     * refreshes the stored copy; a miss waits for the network and shows the page from there.
     */
    public void loadAssetDetail(final String url) {
        String cache = WasuCacheModule.getInstance().getAsString(url + "&page=1&psize=30");
        if (cache != null && !cache.isEmpty()) {
            program = JsonUtil.fromJson(cache, DemandProgram.class);
            showAssetDetail();
            loadAssetDetailFromNetwork(url, true);
        } else {
            loadAssetDetailFromNetwork(url, false);
        }
    }


    /**
     * 添加查看详情的数据
     */
    protected void addDataToStatistics(DemandProgram program) {
        // With a null program, nothing is reported and only a log line is written.
        if (program == null) {
            WLog.i("DetailLogic", "addDataToStatistics mDemandInfo2=" + program);
            return;
        }

        // The price is turned into a string, e.g. 2.0 gives "2.0". getPriceInfo must not be null
        // here, because nothing checks it.
        PlayInfo playInfo = new PlayInfo(program.getId(),
                program.getTitle(), //资产名
                "",
                "",
                program.getPpv(),
                BuilderTypeManager.getInstance().getSiteId(), //上报站点
                traceId,
                program.getPriceInfo().getPrice() + "",//价格
                program.getAssetTypeText(),
                "-1"
        );
        WasuStatistics.getInstance().addPageElem(playInfo);
    }


    /**
     * Sets the episode to play next, in this order: the saved history entry, then the first entry
     * of the episode list, then the minimum episode number.
     */
    public void readHistory() {

        if (program == null || TextUtils.isEmpty(program.getId()))
            return;

        try {
            // The stored history row is also kept in the history field. Query errors are caught
            // below, which leaves the current play index as it was.
            history = DBManage.queryBy(DBProgramHistory.class, "programId", program.getId());
            if (history != null) {
                program.setCurPlayIndex(history.lastSeries);
            } else {
                // loadSeriesSet fills the episode list asynchronously, so during showAssetDetail
                // this branch usually finds no list and falls back to getMinEpisode.
                if (program.getDetailSeriesSet() != null && program.getDetailSeriesSet().getSerieslist().size() > 0) {
                    program.setCurPlayIndex(program.getDetailSeriesSet().getSerieslist().get(0));
                } else {
                    program.setCurPlayIndex(program.getMinEpisode());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the cache and from the network path. It assumes program and view are both
     * non-null.
     */
    private void showAssetDetail() {
        // Asset type 3 gets an episode list. The request is sent before the offline check below,
        // so it goes out even for an offline asset.
        if (program.getAssetType() == 3) {
            loadSeriesSet(program.getOnlineEpisodesUrl());
        }
        // A nowItem below 1 is treated as offline. The screen gets a fatal error, and no favorite
        // state, history or statistics are processed.
        if (program.getNowItem() < 1) {
            view.fatalError("资产已下线");
            return;
        }

        view.updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));

        // Must run before loadAssetDetailSuccess so the view gets a program whose current play
        // index is already set.
        readHistory();
        view.loadAssetDetailSuccess(program);

        //上报统计信息
        addDataToStatistics(program);
        WasuStatistics.getInstance().BigDatadetailView(program.getId(), traceId);

    }

    /**
     * 获取多集详情
     */
    public synchronized void loadSeriesSet(final String url) {

        WLog.i("DetailLogic", "detail seriesSet url=" + url);

        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int responseCode, String errMsg, ObjectBase obj) {
                // Checked before the retry too, so a closed screen also stops any further retries.
                if (view == null || view.uiIsFinishing()) {
                    return;
                }

                if (responseCode == 0) {
                    DetailSeriesSet seriesSet = (DetailSeriesSet) obj;
                    WLog.i("DetailLogic", "mDetailSeriesSet=" + seriesSet);
                    // A null body with code 0 leaves any earlier episode list in place.
                    if(seriesSet != null){
                        program.setDetailSeriesSet(seriesSet);
                    }
                    seriesRetryCount = 3;
                } else {
                    //请求失败时最多重试三次
                    if (seriesRetryCount > 0) {
                        // Any non-zero code is retried on the same listener, up to three times in
                        // total, e.g. codes 5, 5, 5, 5 give three retries and then one error log.
                        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, this);
                        seriesRetryCount--;
                        return;
                    }
                    // Reached only once the budget is used up; the view is not told about the
                    // failure.
                    if (seriesRetryCount <= 0) {
                        WLog.e("DetailLogic", "fetchSeriesSet failed reach 3 times");
                        return;
                    }

                }

            }
        };

        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, listener);
    }


    /**
     * Starts two requests at once: the editorial list here and the big-data list at the end.
     * Whichever finishes second triggers the merged display in refreshRecommendView.
     */
    public void loadRecommend(final String url) {

        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int responseCode, String errMsg, ObjectBase obj) {
                // A callback that arrives after a successful load clears the flag and returns, so
                // its response is ignored.
                if (recommendLoaded) {
                    recommendLoaded = false;
                    return;
                }

                if ((responseCode == 3 || responseCode == 5)
                        && detailRetryCount > 0) {
                    // Uses the detail retry budget, not a separate one for recommendations.
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandRecommand.class, this);
                    detailRetryCount--;
                    return;
                }

                if (view != null) {
                    if (responseCode != 0) {
                        WLog.e("DetailLogic", errMsg);

                        // On failure an empty list is stored instead of null, so the merge can
                        // still show the big-data items alone.
                        fetchedRecommend = new DemandRecommand();
                        refreshRecommendView();
                    } else {

                        if (view.uiIsFinishing()) {
                            return;
                        }
                        detailRetryCount = 3;

                        fetchedRecommend = (DemandRecommand) obj;
                        recommendLoaded = true;

                        refreshRecommendView();
                    }
                }
            }
        };

        DataFetchModule.getInstance().fetchObjectGet(url, DemandRecommand.class, listener);

        loadBigDataRecommend();
    }

    /**
     * Needs program to be loaded, since the URL uses its id. Every outcome stores a list and calls
     * refreshRecommendView, so the merge is never left waiting on this request.
     */
    private void loadBigDataRecommend() {
        if (TextUtils.isEmpty(bigDataUrl)) {
            bigDataUrl = new StringBuffer().append(BuilderTypeManager.getInstance().getBigDataUrl())
                    .append("&appId=").append("YOUR_BIGDATA_APP_ID")
                    .append("&userId=").append(UserUtils.getBigDataUserId())
                    .append("&bizCode=").append("apkdata")
                    .append("&scenarioCode=").append(scenarioCode)
                    .append("&assetId=").append(program.getId()).toString();
        }
        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int responseCode, String errMsg, JSONObject jsonData) {
                // Network-type errors give an empty list; the editorial list can still be shown on
                // its own.
                if (responseCode == 3 || responseCode == 5) {
                    WLog.e("DetailLogic", "获取大数据推荐出错！");
                    bigDataAssets = new ArrayList<>();
                    refreshRecommendView();
                    return;
                }

                if (view == null) {
                    WLog.e("DetailLogic", "详情页view为null！大数据推荐加载失败");
                    bigDataAssets = new ArrayList<>();
                    refreshRecommendView();
                    return;
                }
                BodyListDataModel bigDataAssetsList = new BodyListDataModel();
                bigDataAssetsList.parseJson(jsonData);
                bigDataAssets = new ArrayList<>();
                // A body of zero or one item counts as invalid and gives an empty list, so a
                // single returned asset is dropped.
                if (bigDataAssetsList.getBodyList() == null || bigDataAssetsList.getBodyList().size() <= 1) {
                    WLog.e("DetailLogic", "大数据获取的值有误！");
                    refreshRecommendView();
                    return;
                }
                WLog.d("DetailLogic", "getBigDataSuccess size: " + bigDataAssetsList.getBodyList().size());
                int listSize = bigDataAssetsList.getBodyList().size();
                // With exactly two items, both are taken as they are in the else branch. With
                // three or more, two indexes are picked at random.
                if (bigDataAssetsList.getBodyList().size() > 2) {
                    //随机取两个不同位置的推荐
                    Random random = new Random();
                    int randomIndex1 = random.nextInt(listSize);
                    int randomIndex2 = random.nextInt(listSize);
                    // A collision is resolved by moving to a neighbour that still lies in range:
                    // with listSize 5, a clash at 0 gives 1, a clash at 4 gives 3, and a clash at
                    // 2 gives 3.
                    if (randomIndex2 == randomIndex1) {
                        if (randomIndex2 == 0) {
                            randomIndex2++;
                        } else if (randomIndex2 == listSize - 1) {
                            randomIndex2 -= 1;
                        } else {
                            randomIndex2++;
                        }
                    }
                    AssetsDataModel bigDataItem1 = bigDataAssetsList.getBodyList().get(randomIndex1);
                    AssetsDataModel bigDataItem2 = bigDataAssetsList.getBodyList().get(randomIndex2);
                    // Null list entries are skipped, so fewer than two items may be added.
                    if (bigDataItem1 != null) {
                        bigDataAssets.add(bigDataItem1);
                    }
                    if (bigDataItem2 != null) {
                        bigDataAssets.add(bigDataItem2);
                    }
                    refreshRecommendView();
                } else {
                    bigDataAssets.addAll(bigDataAssetsList.getBodyList());
                    refreshRecommendView();
                }

            }
        });

    }

    /**
     * Does nothing until both requests have stored a result; the second call to arrive does the
     * merge.
     */
    private void refreshRecommendView() {
        if (view == null) {
            return;
        }
        if (this.fetchedRecommend == null || this.bigDataAssets == null) {
            return;
        }

        // Only when both sources are empty does the view get a failure, with code 0 and an empty
        // message.
        if (fetchedRecommend.getRecommendItems().size() <= 0 && bigDataAssets.size() <= 0) {
            view.loadRecommendFailed(0, "");
            return;
        }

        // bigDataAssets holds at most two items and mBigDataRecommendPos has two entries, so each
        // index i has a position.
        for (int i = 0; i < bigDataAssets.size(); i++) {
            DemandRecommand.RecommendItem recommendItem = fetchedRecommend.convertBigDataToRecommend(bigDataAssets.get(i));
            if (recommendItem == null)
                continue;
            //列表长度不超过目标位置时追加，否则替换该位置
            if (fetchedRecommend.getRecommendItems().size() <= mBigDataRecommendPos.get(i)) {
                fetchedRecommend.getRecommendItems().add(recommendItem);
            } else {
                fetchedRecommend.getRecommendItems().set(mBigDataRecommendPos.get(i), recommendItem);
            }
        }

        // The merge changes fetchedRecommend's own list, and that same object is what the view
        // gets.
        displayedRecommend = fetchedRecommend;
        view.loadRecommendSuccess(displayedRecommend);

        //上报推荐列表曝光
        reportRecommendView();
    }

    /**
     * 上报大数据接口
     */
    private void reportRecommendView() {
        // Called only after displayedRecommend has been set. The count is capped, so 14 items give
        // 10.
        int size = displayedRecommend.getRecommendItems().size();
        if (size > maxRecommendSize) {
            size = maxRecommendSize;
        }
        String[] assetIds = new String[size];
        String[] traceIds = new String[size];
        for (int i = 0; i < size; i++) {
            assetIds[i] = displayedRecommend.getRecommendItems().get(i).getId();
            traceIds[i] = displayedRecommend.getRecommendItems().get(i).getTraceid();
        }

        //如果trace_id为null, 则上报""
        if (TextUtils.isEmpty(traceId)) {
            // The program id is reported with the stored traceId, or with "" when none was set.
            WasuStatistics.getInstance().BigDataRecommendListView(program.getId(), "");
        } else {
            WasuStatistics.getInstance().BigDataRecommendListView(program.getId(), traceId);
        }
    }

    /**
     * Builds targeting parameters for an image ad; without a loaded program only the user id is
     * sent.
     */
    public void loadAdData() {
        // Removes any ad from an earlier call before asking for a new one.
        WasuAdEngine.getInstance().removeDirectP();
        Map param = new HashMap();
        param.put("userid", AuthSDK.getInstance().getValue("tvid"));

        if (program != null) {
            param.put("columnid", program.getCatId()); //栏目id
            param.put("programid", program.getId());//节目id
            // Casting the view to Context needs the DetailView implementation to be an Android
            // Context; the same holds for the broadcast and toast methods below.
            param.put("prol", "CS4.0_" + getAppVersion((Context) view)); //获取应用版本号
            param.put("ccid", program.getCatId()); //一级栏目
            param.put("cid", program.getId()); //视频id
            param.put("ccName", program.getCatName()); //栏目名称
            param.put("cName", program.getTitle()); //节目名称
            // Both flags come from the price: 0.0 gives featureid "true" and pay "0", any other
            // price gives "false" and "1".
            param.put("featureid", program.getPrice() == 0.0 ? "true" : "false"); //是否免费
            param.put("pay", program.getPrice() == 0.0 ? "0" : "1"); //是否付费
        }

        // Whatever the engine returns at once decides the outcome: non-null means success, null
        // means failure.
        AdView adView = WasuAdEngine.getInstance().getImageAd(2502, R.drawable.default_wasu_bg, true, param, false, null);
        if (adView != null) {
            view.loadAdSuccess(adView);
        } else {
            view.loadAdFailed();
        }
    }

    /**
     * 获取当前应用的版本号
     */
    public String getAppVersion(Context context) {
        // Returns "" if the package cannot be found, so the ad parameter becomes just "CS4.0_".
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String version = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * isPlay is passed through to queryPriceSuccess unchanged, so the view can tell a price check
     * for playback from any other one.
     */
    public void queryPrice(final boolean isPlay) {
        if (program == null)
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resourceId", program.getId());
        map.put("resourceName", program.getTitle());
        map.put("orderType", 0);

        AuthSDK.getInstance().queryPrice(map, new AuthListener() {
            @Override
            public void result(int responseCode, String msg, Object o) {
                // Program is checked again because the response can arrive after it has changed or
                // been cleared.
                if (view == null || view.uiIsFinishing() || program == null) {
                    return;
                }

                if (responseCode == 0 && program != null) {
                    PriceInfo priceInfo = (PriceInfo) o;
                    view.queryPriceSuccess(priceInfo, isPlay);
                } else {
                    view.queryPriceFailed(responseCode, msg);
                }
                // The player hears about both success and failure with the raw response, after the
                // view's own success or failure callback.
                view.notifyPlayerPriceChanged(responseCode, msg, o);
            }
        });
    }

    //广告查询
    public int adFree = -1;

    public void adFreeQuery() {
        // With no stored user key, no request is sent and adFree stays at its last value.
        if (AuthSDK.getInstance().getValue("userKey").isEmpty()) {
            return;
        }
        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int responseCode, String msg, Object o) {
                if (responseCode != 0) {
                    WLog.e("DetailLogic", "adFreeQuery verifyUserIsAdFree fail:" + msg);
                    if (view != null) {
                        view.adFreeQueryFailed(responseCode, msg);
                    }
                } else {
                    try {
                        // The SDK result is read as UTF-8 bytes holding JSON. A cast or parse
                        // error is caught and printed, and the view is not told.
                        JSONObject resultJson = new JSONObject(new String((byte[]) o, "utf-8"));
                        adFree = resultJson.optInt("isFree");
                        // Any isFree other than 1 becomes 0, including a missing key, which optInt
                        // reads as 0.
                        if (adFree != 1) {
                            adFree = 0;
                        }
                        // adFree is saved even when the screen is gone, so getAdFree still returns
                        // the result.
                        if (view == null || view.uiIsFinishing()) {
                            return;
                        }
                        view.adFreeQuerySuccess(adFree);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used as the trace id in statistics calls. Set it before the detail loads, because
     * showAssetDetail reports right away.
     */
    public void setTraceid(String traceid) {
        this.traceId = traceid;
    }

    public int getAdFree() {
        return adFree;
    }


    /**
     * Switches favorite state based on the current store: not favorited becomes added, favorited
     * becomes removed. program must be non-null, because this method does not check.
     */
    public void doFavorite() {

        // Worked out once, so the launcher broadcast, the app broadcast, the database write and
        // the UI all get the same add value.
        boolean add = !FavAndHisModule.getInstance().hasFavorite(program.getId());

        //通知tcl更新收藏状态
        updateTclFavorite(add);

        //发送消息，通知收藏列表进行刷新
        sendFavoriteBroadcast(add);

        //保存或移除收藏记录
        saveFavoriteToDb(add);

        view.updateFavoriteUi(add);
    }

    private void updateTclFavorite(boolean add) {
        if (add) {
            saveFavoriteToTcl();
        } else {
            cancelFavoriteToTcl();
        }
    }

    private void sendFavoriteBroadcast(boolean add) {
        try {
            // Other parts of the app listen for this action to refresh their favorite lists; the
            // extras carry enough to draw an entry without another fetch.
            Intent intent = new Intent("com.wasuali.action.favorite ");
            intent.putExtra("Id", program.getId());
            intent.putExtra("IsFavorite", add);
            intent.putExtra("poster", program.getPicUrl());
            intent.putExtra("proName", program.getTitle());
            intent.putExtra("showType", program.getAssetType());
            intent.putExtra("seriesCount", program.getNowItem());
            ((Context) view).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFavoriteToTcl() {
        WLog.i("DetailLogic", "saveFavoriteToTcl");
        try {
            Intent intent = new Intent("com.tv.favorite.add");
            intent.putExtra("srcApp", ACTION_FAVORITE_TCL);
            intent.putExtra("videoId", program.getId());
            intent.putExtra("videoName", program.getTitle());
            intent.putExtra("videoImgUrl", program.getPicUrl());
            // The episode id is the current play index turned into a string, e.g. 3 gives "3".
            intent.putExtra("episodeId", program.getCurPlayIndex() + "");
            intent.putExtra("episodeName", program.getTitle());
            intent.putExtra("episodeCount", program.getNowItem());
            intent.putExtra("currentPosition", 0);//默认为0
            intent.putExtra("duration", 0);//默认为0
            ((Context) view).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelFavoriteToTcl() {
        WLog.i("DetailLogic", "cancleFavoriteToTcl");
        try {
            // Removal needs only the video id, unlike the add intent.
            Intent intent = new Intent("com.tv.favorite.del.tolauncher");
            intent.putExtra("srcApp", ACTION_PROGRAM);
            intent.putExtra("videoId", program.getId());
            ((Context) view).sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id must be numeric for the database. A non-numeric id throws in parseInt, which is
     * caught below, so nothing is saved and no toast is shown.
     */
    private void saveFavoriteToDb(boolean add) {
        if (program == null)
            return;
        try {
            if (add) {
                DBProgramFavorite newFavorite = new DBProgramFavorite();
                newFavorite.programId = Integer.parseInt(program.getId());
                newFavorite.domain = "";
                newFavorite.programPic = program.getPicUrl();
                newFavorite.programName = program.getTitle();
                newFavorite.detailUrl = program.getDetailUrl();
                newFavorite.playUrl = "";
                newFavorite.showType = program.getAssetType();
                // Both series counts start at the current episode count, so the stored record has
                // no pending update when it is saved.
                newFavorite.preUpdateSeries = program.getNowItem();
                newFavorite.updateSeries = program.getNowItem();    //更新剧集数
                newFavorite.totalSeries = program.getItemNum(); //总集数
                // Insert time in milliseconds.
                newFavorite.savefavoritetime = System.currentTimeMillis();  //存入时间
                newFavorite.insertOrUpdate();
                view.toastMsg(((Context) view).getString(R.string.tips_favorite_in));
            } else {
                DBManage.deleteBy(DBProgramFavorite.class, "programId", program.getId());
                view.toastMsg(((Context) view).getString(R.string.tips_favorite_out));
            }

        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailLogic", e.toString());
        }
    }

    /**
     * Child-mode favorite toggle that uses its own module and table. It sends no broadcasts and
     * shows no toasts.
     */
    public void doWasuChildFavorite() {
        if (program == null)
            return;

        boolean add = !ChildFavModule.getInstance().hasFavorite(program.getId());
        // The UI changes before the database write, so it shows the new state even if the write
        // below fails.
        view.updateFavoriteUi(add);


        try {
            if (add) {
                DBProgramChildFavorite newFavorite = new DBProgramChildFavorite();
                // Same numeric-id rule as saveFavoriteToDb: a parse error is caught and leaves the
                // table unchanged.
                newFavorite.programId = Integer.parseInt(program.getId());
                newFavorite.domain = "";
                newFavorite.programPic = program.getPicUrl();
                newFavorite.programName = program.getTitle();
                newFavorite.detailUrl = program.getDetailUrl();
                newFavorite.playUrl = "";
                newFavorite.showType = program.getAssetType();
                newFavorite.preUpdateSeries = program.getNowItem();
                newFavorite.updateSeries = program.getNowItem();    //更新剧集数
                newFavorite.totalSeries = program.getItemNum(); //总集数
                newFavorite.savefavoritetime = System.currentTimeMillis();  //存入时间
                newFavorite.insertOrUpdate();
            } else {
                DBManage.deleteBy(DBProgramChildFavorite.class, "programId", program.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailLogic", e.toString());
        }
    }
}
