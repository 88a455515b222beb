/*
 * Drives a program detail screen. loadAssetDetail shows a cached copy when one exists and always
 * refetches, and showAssetDetail then pushes the program to the view and starts the trailer,
 * statistics and favorite-state work. The remaining methods handle ad-free status, price queries
 * and favorite toggling through AuthSDK and the database. The view reference is held here through
 * attachView and detachView, and each asynchronous callback checks that the view is attached and
 * not finishing before using it. program is the shared state: queryPrice and doFavorite do nothing
 * until a load has set it.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramFavorite;

import cn.com.nornezo.esports.R;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.IQqbDetailView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QqbDetailPresenter implements PlayerAuthImpl{
    private String refPage = "";

    /**
     * Retry budget for error codes 3 and 5; it is shared by all fetches of this presenter and
     * reset to 3 after a success.
     */
    private int retryCount = 3;
    private DemandProgram program;
    private IQqbDetailView view;

    public void attachView(IQqbDetailView view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void loadAssetDetail(final String url) {
        // The cache key is the URL with fixed paging appended, the same as requestUrl in
        // fetchAssetDetail, so a successful fetch overwrites this entry.
        String assetJson = WasuCacheModule.getInstance().getAsString(url + "&page=1&psize=30");
        if (assetJson != null && !assetJson.isEmpty()) {
            program = JsonUtil.fromJson(assetJson, DemandProgram.class);
            // Cached data is shown at once, and the network copy is still fetched with fromCache
            // true, so it refreshes the cache without redrawing.
            showAssetDetail();
            fetchAssetDetail(url, true);
        } else {
            fetchAssetDetail(url, false);
        }
    }

    private void fetchAssetDetail(final String url, final boolean fromCache) {

        final String requestUrl = url + "&page=1&psize=30";
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errno, String msg, ObjectBase object) {

                if (view != null && !view.uiIsFinishing()) {
                    // Errors 3 and 5 are retried with this same listener while the budget lasts.
                    // For example, four responses in a row with errno 3 give three retries, and
                    // the fourth falls through to loadAssetDetailFailed.
                    if ((errno == 3 || errno == 5) && retryCount > 0) {
                        DataFetchModule.getInstance().fetchObjectGet(requestUrl, DemandProgram.class, this);
                        retryCount--;
                        return;
                    } else if (errno == 0) {
                        {
                            retryCount = 3;
                            program = (DemandProgram) object;

                            program.setDetailUrl(url);
                            // When cached data was already shown, the fresh result only replaces
                            // the cache entry and the program field, which later queryPrice and
                            // doFavorite calls use; otherwise it is shown now.
                            if (fromCache) {
                                WasuCacheModule.getInstance().remove(requestUrl);
                            } else {
                                showAssetDetail();
                            }

                            // Stored as JSON text so loadAssetDetail can read it back with
                            // getAsString and fromJson.
                            WasuCacheModule.getInstance().put(requestUrl, JsonUtil.toJson(object));
                        }
                    } else {
                        view.loadAssetDetailFailed(errno, msg);
                    }
                }

            }
        };

        DataFetchModule.getInstance().fetchObjectGet(requestUrl, DemandProgram.class, listener);
    }


    private void showAssetDetail() {

        if (view != null && !view.uiIsFinishing()) {
            // A program with nowItem below 1 gets fatalError, and none of the trailer, statistics
            // or favorite steps run.
            if (program.getNowItem() < 1) {
                //下线了
                view.fatalError("资产已下线");
                return;
            }
            view.loadAssetDetailSuccess(program);
            loadTrailer(program.getRelationUrl());
            addDataToStatistics(program);

            boolean hasFav = FavAndHisModule.getInstance().hasFavorite(program.getId());
            view.updateFavoriteUi(hasFav);

        }

    }

    public void loadTrailer(String url) {

        // An empty or null relation URL skips the request, and non-zero error codes are ignored
        // without a view callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errno, String msg, JSONObject json) {

                if (view != null && !view.uiIsFinishing()) {
                    if (errno == 0) {
                        TrailerModel trailerModel = JsonUtil.fromJson(json.toString(), TrailerModel.class);
                        view.loadTrailerSuccess(trailerModel);
                    }
                }


            }
        };
        DataFetchModule.getInstance().fetchJsonGet(url, listener);
    }

    public void adFreeQuery() {
        String userKey = AuthSDK.getInstance().getValue("userKey");
         // With an empty user key no query is made, and adFree keeps its previous value.
         if(userKey.isEmpty()){
            return;
         }
        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int errNo, String errMsg, Object data) {
                if (view != null && !view.uiIsFinishing()) {
                       if (errNo == 0) {
                        JSONObject json = null;
                        try {
                            // The payload arrives as UTF-8 bytes; any parse or cast failure is
                            // caught and only printed, leaving the view without a callback.
                            json = new JSONObject(new String((byte[]) data, "utf-8"));
                            adFree = json.optInt("isFree");
                            // Normalises to 0 or 1: any isFree other than 1 becomes 0, including a
                            // missing field, which optInt reads as 0.
                            if (adFree != 1) adFree = 0;
                            view.adFreeQuerySuccess(adFree);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        WLog.e("DetailPresenter", "adFreeQuery verifyUserIsAdFree fail:" + errMsg);
                        view.adFreeQueryFailed(errNo, errMsg);
                    }
                }
            }
        });
    }
    /**
     * Starts at -1 until adFreeQuery succeeds and stores 0 or 1.
     */
    public int adFree = -1;



    /**
     * Prices the loaded program with orderType 0 and passes query through unchanged to
     * queryPriceSuccess. notifyPlayerPriceChanged runs after both success and failure, so the
     * player sees every outcome.
     */
    @Override
    public void queryPrice(final boolean query) {

        if (program == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", program.getId());
        params.put("resourceName", program.getTitle());
        params.put("orderType", 0);

        AuthSDK.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int errNo, String errMsg, Object data) {
                if (view == null || view.uiIsFinishing() || program == null) {
                    return;
                }


                if (errNo == 0 && program != null) {

                    PriceInfo priceInfo = (PriceInfo) data;
                    view.queryPriceSuccess(priceInfo, query);

                } else {
                    view.queryPriceFailed(errNo, errMsg);
                }
                view.notifyPlayerPriceChanged(errNo,errMsg,data);
            }
        });

    }

    public void doFavorite() {
        if (view == null || view.uiIsFinishing()) {
            return;
        }
        if (program == null) {
            return;
        }

        // The toggle direction comes from the favorite store at this moment: if no favorite exists
        // a row is inserted, otherwise rows are deleted by programId.
        boolean hasFav = FavAndHisModule.getInstance().hasFavorite(program.getId());
        boolean isAddFavorite = !hasFav;

        try {
            if (isAddFavorite) {
                DBProgramFavorite prog = new DBProgramFavorite();
                // parseInt throws on a non-numeric id; the catch below then logs it and skips the
                // insert, the toast and the UI update.
                prog.programId = Integer.parseInt(program.getId());
                prog.domain = "";
                prog.programPic = program.getPicUrl();
                prog.programName = program.getTitle();
                prog.detailUrl = program.getDetailUrl();
                prog.playUrl = "";
                prog.showType = 4;
                prog.preUpdateSeries = program.getNowItem();
                prog.updateSeries = program.getNowItem();
                prog.totalSeries = program.getItemNum();
                prog.savefavoritetime = System.currentTimeMillis();
                prog.insertOrUpdate();
                // The view is cast to Context to load strings, so the attached view must also be a
                // Context.
                view.toastMsg(((Context)view).getString(R.string.tips_favorite_in));
                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);//上报收藏UGS行为
            } else {
                DBManage.deleteBy(DBProgramFavorite.class, "programId", program.getId());
                view.toastMsg(((Context)view).getString(R.string.tips_favorite_out));
            }
            view.updateFavoriteUi(isAddFavorite);
        } catch (Exception e) {
            e.printStackTrace();
            WLog.d("DetailPresenter", e.toString());
        }
    }

    @Override
    public int getAdFree() {
        return 0;
    }

    /**
     * Registers the program with the statistics module; the price is turned into text by string
     * concatenation, and refPage is passed as it is set on this presenter.
     */
    protected void addDataToStatistics(final DemandProgram mDemandInfo2) {
        if (mDemandInfo2 == null) {
            WLog.i("DetailPresenter", "addDataToStatistics mDemandInfo2=" + mDemandInfo2);
            return;
        }

        WasuStatistics.getInstance().addPageElem(new PlayInfo(
                mDemandInfo2.getId(),
                mDemandInfo2.getTitle(),
                "",
                "",
                mDemandInfo2.getPpv(),
                BuilderTypeManager.getInstance().getSiteId(),
                refPage,
                mDemandInfo2.getPriceInfo().getPrice() + "",
                mDemandInfo2.getAssetTypeText(),
                "-1"));
    }
}
