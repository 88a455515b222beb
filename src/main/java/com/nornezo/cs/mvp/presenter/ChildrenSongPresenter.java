/*
 * Loads a ChildrenData list for a view. When an item is chosen, a price query decides whether to
 * play it or skip to the next video; the presenter then loads the item's program detail, its
 * episode set and its play position before asking the view to play. Price results are cached per
 * list index in priceStatus, so choosing the same index again skips the query. Program detail is
 * served from a disk cache first when one exists and is then refreshed from the network, with
 * retry counters held in fields shared by all requests. loadData must have delivered childrenData
 * before queryPriceToPlay is called.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import basic.db.model.DBProgramHistory;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.ChildrenData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.IChildrenSongView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.Map;

public class ChildrenSongPresenter {
    /**
     * Price status values, stored in priceStatus and passed to onPriceChange.
     */
    public static final int FREE = 0;
    public static final int NOFREE = 1;
    private IChildrenSongView view ;
    private ChildrenData childrenData ;
    /**
     * Maps a list index to FREE or NOFREE once a price query for that index has succeeded.
     */
    private SparseArray priceStatus = new SparseArray();
    String dataUrl;
    /**
     * The program most recently loaded from cache or network; onAssetLoaded and readHistory both
     * act on it.
     */
    DemandProgram program;
    /**
     * Attempts left for fetchDemandProgram on codes 3 and 5, shared by every detail request of
     * this presenter and reset to 3 only on success.
     */
    private int retryCount = 3;
    String defaultJson = "{code:200,data: {bgPicUrl:\"\",list: [" +
            "{fee:0,catId:\"221793\",id:\"2902091\",jsonUrl: \"http://detail.example?s=2002&p=sntAssetDetail&k=1&v=1&catId=221793&assetId=2902091\",layout: \"Detail_Series\",picUrl: \"https://images.example/pic/image/2016/11/16/107/107/20161116164834888ab14c336.jpg\",title: \"那年那兔那些事儿第三季\"}," +
            "{fee:0,catId: 221793,id: 817879,jsonUrl: \"http://detail.example?s=2002&p=sntAssetDetail&k=1&v=1&catId=221793&assetId=817879\",layout: \"Detail_Series\",picUrl: \"https://images.example/pic/image/2016/11/11/101/101/20161111105955275060a6886.jpg\",title: \"斗龙战士2\" }]},message: \"请求成功\"}" ;

    public void attachView(IChildrenSongView view){
        this.view = view ;
    }

    public void detachView(){
        if(view != null){
            view = null ;
        }

    }

    public void loadData(String url){
        dataUrl = url;

        if (view != null) {
            view.showLoading();
        }

        DataFetchModule.getInstance().fetchObjectGet(dataUrl, ChildrenData.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                if (code == 0) {
                    // The list is stored before the view check, so queryPriceToPlay still has it
                    // even if the view is gone.
                    childrenData = (ChildrenData)object ;

                    if (view == null || view.uiIsFinishing()) {
                        return;
                    }

                    view.hideLoading();
                    view.onDataLoaded(childrenData);

                } else {
                    if (view != null && !view.uiIsFinishing()) {
                        view.hideLoading();
                        view.showErrorExitDlg();
                    }
                }
            }
        });
    }

    /**
     * Free when either price is zero or below. For example, mPrice 0 with mOriginalPrice 500
     * counts as free, and so does mPrice 300 with mOriginalPrice 0.
     */
    public boolean isFree(PriceInfo priceInfo) {
        return priceInfo.mPrice <= 0 || priceInfo.mOriginalPrice <= 0;
    }

    int curIndex = -1;
    boolean pendingFlag = false;

    public void queryPriceToPlay(final int index, final boolean playNext) {

        // The price callback stores and reports status under index, the index this query was made
        // for.
        curIndex = index;
        // A cached status skips the price query. FREE loads the detail; NOFREE skips to the next
        // video when playNext is set and otherwise still loads the detail.
        if (priceStatus.get(curIndex) != null) {
            if (((int) priceStatus.get(curIndex)) == FREE) {
                loadAssetDetail(childrenData.getList().get(index).getJsonUrl(), index);
            } else if (playNext) {
                if (view != null && !view.uiIsFinishing()) {
                    view.playNextVideo();
                }
            } else {
                loadAssetDetail(childrenData.getList().get(index).getJsonUrl(), index);
            }

            return;
        }
        // With no cached status, the price is asked from AuthSDK using the item's id and title,
        // with orderType 0.
        final ChildrenData.ListBean item = childrenData.getList().get(index);
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("resourceId", item.getId());
        extra.put("resourceName", item.getTitle());
        extra.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(extra, new AuthListener() {
            @Override
            public void result(int action, String msg, Object data) {
                // action 0 is a successful query; any other action skips to the next video without
                // caching a status.
                if (action == 0) {
                    PriceInfo info = (PriceInfo) data;
                    if (isFree(info)) {
                        loadAssetDetail(item.getJsonUrl(), index);

                        // A status is cached only after a successful query, so an index whose
                        // query failed is queried again next time.
                        priceStatus.put(index, FREE);

                        // The view is told only when the result differs from the item's own fee
                        // field: FREE is reported when fee is not 0, and NOFREE when fee is not 1.
                        if (item.getFee() != 0 && view != null && !view.uiIsFinishing()) {
                            view.onPriceChange(index, FREE);
                        }
                    } else {


                        // A paid item is still opened when chosen directly; it is skipped only
                        // when advancing automatically.
                        if (!playNext) {
                            loadAssetDetail(item.getJsonUrl(), index);
                        } else {
                            if (view != null && !view.uiIsFinishing()) {
                                view.playNextVideo();
                            }
                        }

                        if (item.getFee() != NOFREE && view != null && !view.uiIsFinishing()) {
                            view.onPriceChange(index, NOFREE);
                        }

                        priceStatus.put(index, NOFREE);
                    }
                } else {

                    if (view != null && !view.uiIsFinishing()) {
                        view.playNextVideo();
                    }

                }
            }
        });
    }


    public void loadAssetDetail(final String url, final int index) {
        // The cache key is the detail URL plus the paging suffix, the same key fetchDemandProgram
        // uses.
        String cache = WasuCacheModule.getInstance().getAsString(url + "&page=1&psize=30");
        if (cache != null && !cache.isEmpty()) {
            program = JsonUtil.fromJson(cache, DemandProgram.class);
            // A cached program plays at once; the network fetch with useCache true then refreshes
            // the cache without playing again.
            onAssetLoaded(index);
            fetchDemandProgram(url, true, index);
        } else {
            fetchDemandProgram(url, false, index);
        }
    }
    private void onAssetLoaded(int index) {
        // Asset type 3 loads the episode set. That request is asynchronous, so readHistory below
        // may run before the set is attached.
        if (program.getAssetType() == 3) { // 系列剧
            loadSeriesSet(program.getOnlineEpisodesUrl());
        }
        // A nowItem below 1 stops here, without reading history or playing.
        if (program.getNowItem() < 1) { // invalid data
            return;
        }
        readHistory();
        if (view != null && !view.uiIsFinishing()) {
            view.playVideo(program, index);
        }

    }

    /**
     * Retries left for loadSeriesSet, shared across calls and reset to 3 on a successful response.
     */
    private int seriesRetryCount = 3;
    public synchronized void loadSeriesSet(final String url) {
        DataFetchListener.ObjectListener seriesRequestListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // Responses after detach or while the UI is finishing are dropped, including
                // failed ones, which are then not retried.
                if (view == null || view.uiIsFinishing()) {
                    return;
                }

                if (code == 0) {
                    DetailSeriesSet seriesSet = (DetailSeriesSet) object;
                    if (seriesSet != null) {
                        program.setDetailSeriesSet(seriesSet);
                    }
                    seriesRetryCount = 3;
                } else {
                    if (seriesRetryCount > 0) {
                        // The listener re-sends itself, so each failure issues one more request
                        // until the counter reaches 0. Starting from 3, a series set gets up to 4
                        // requests in total.
                        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, this);
                        seriesRetryCount--;
                    } else if (seriesRetryCount <= 0) {
                        WLog.e("ChildrenSongPresenter", "fetchSeriesSet failed reach 3 times");
                    }
                }
            }
        };


        DataFetchModule.getInstance().fetchObjectGet(url, DetailSeriesSet.class, seriesRequestListener);
    }

    public void readHistory() {
        // Nothing is done without a program or when the program id is empty.
        if (this.program == null || TextUtils.isEmpty(this.program.getId())) {
            return;
        }
        try {
            // The play position is chosen in this order: the saved history's lastSeries, else the
            // first entry of the series list, else the minimum episode.
            DBProgramHistory history = DBManage.queryBy(DBProgramHistory.class,
                    "programId",
                    this.program.getId());
            if (history != null) {
                this.program.setCurPlayIndex(history.lastSeries);
            } else if (this.program.getDetailSeriesSet() != null &&
                    this.program.getDetailSeriesSet().getSerieslist().size() > 0) {
                this.program.setCurPlayIndex(this.program.getDetailSeriesSet().getSerieslist().get(0));
            } else {
                this.program.setCurPlayIndex(this.program.getMinEpisode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchDemandProgram(final String url, final boolean useCache, final int index) {
        // Requests go to the URL with the paging suffix, which is also the cache key, while
        // setDetailUrl below stores the plain URL.
        final String cacheKey = url + "&page=1&psize=30";
        final DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int retCode, String message, ObjectBase object) {
                // retry on codes 3 and 5 while attempts remain
                if ((retCode == 3 || retCode == 5) && retryCount > 0) {
                    // The listener passes itself again, and the counter is decremented after the
                    // retry is issued; the field is shared with all other detail requests.
                    DataFetchModule.getInstance().fetchObjectGet(cacheKey, DemandProgram.class, this);
                    retryCount--;
                    return;
                }


                // Any code other than 0, 3 or 5, or a 3 or 5 with no attempts left, is dropped
                // without a report.
                if (retCode == 0) {
                    if (view == null || view.uiIsFinishing()) {
                        return;
                    }

                    // The counter is reset only after the view check, so a success that arrives
                    // after detach leaves it reduced.
                    retryCount = 3;
                    program = (DemandProgram) object;
                    program.setDetailUrl(url);
                    // With useCache the cached copy has already played, so the old entry is
                    // removed and the fresh one is stored without playing again.
                    if (useCache) {
                        WasuCacheModule.getInstance().remove(cacheKey);
                    } else {
                        onAssetLoaded(index);
                    }
                    // The fresh copy is stored on both paths, so the next loadAssetDetail for this
                    // URL plays from cache.
                    WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(object));
                }

            }
        };


        DataFetchModule.getInstance().fetchObjectGet(cacheKey, DemandProgram.class, listener);
    }
}
