/*
 * Callbacks for a short video screen: the recommendation list, VIP text for the description and
 * top bar, large and small ad results, and the top bar ad model.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.ad.AdView;
import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.model.TopBarAdModel;

import java.util.List;

public interface IShortVideoView extends MvpView {

    void loadRecomDataSuccess(List<EsportRecomModel> recomData);
    void notifyDescriptionVipInfoSucess(String s);
    void notifyTopBarVipInfoSucess(String s);

    void loadAdSuccess(AdView adView);
    void loadAdFailed();
    void loadSmallAdSuccess(AdView adView);
    void loadSmallAdFailed();
    void notifyTopBarAdInfoSucess(TopBarAdModel topBarAdInfo);

}
