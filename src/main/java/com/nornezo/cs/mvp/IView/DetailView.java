/*
 * Callback contract for an asset detail screen, where each load reports success with its data or
 * failure with a code and message. It covers asset and series detail, recommendations, pricing and
 * plan info, VIP text, ads, the ad-free count and related assets. PlayerOberserver casts its
 * Context to this type, so the hosting screen must implement it.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.ad.AdView;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface DetailView extends MvpView {

    public void  loadAssetDetailSuccess(DemandProgram mFilmOrTVPlay);
    public void  loadAssetDetailFailed(int code,String message);
    public void  loadSeriesSetSuccess(DemandProgram mFilmOrTVPlay);
    public void  loadRecommendSuccess(DemandRecommand mRecommand);
    public void  loadRecommendFailed(int code,String message);
    public void  queryPriceSuccess(PriceInfo mPriceInfo, boolean mIsOutofDate);
    public void  queryPriceFailed(int code,String message);
    public void  notifyHighestPlanInfo(QueryHighestPlanInfo mHighestPlanInfo, boolean mIsOutofDate);
    public void  notifyPlayerPriceChanged(int oldPrice, String msg, Object mPriceInfo);
    public void  initVdy(String assetInfo,String productId);
    public void  notifyDescriptionVipInfoSucess(String content);//开通VIP信息
    public void  notifyTopBarVipInfoSucess(String content);//开通VIP信息
    public void  notifyTopBarAdInfoSucess(TopBarAdModel content);
    public void  adFreeQuerySuccess(int adFreeCount);
    public void  adFreeQueryFailed(int code,String message);
    public void  loadAdSuccess(AdView mAd);
    public void  loadAdFailed();

    void loadBigDataSuccess(List<AssetsDataModel> dataList);
    void loadBigDataFailed(int code, String msg);

    /**
     * PlayerOberserver calls this with FavAndHisModule's favorite state for the current program
     * id.
     */
    void updateFavoriteUi(boolean hasFavorite);
    void fatalError(String msg);
    void toastMsg(String s);
    boolean uiIsFinishing();
    /**
     * PlayerOberserver passes this value along with every play-begin and play-end statistics
     * record it sends.
     */
    String getEnter();
}
