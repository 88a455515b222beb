/*
 * Callbacks for a live detail screen: schedule list load results, VIP text for the description and
 * top bar, large and small ad loads, and the top bar ad.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.ad.AdView;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.model.TopBarAdModel;

import java.util.List;

public interface ILiveDetailView extends MvpView {
    void loadDataSuccess(List<ESportsScheduleModel> data);
    void loadDataFailed(int code, String message);
    void notifyDescriptionVipInfoSucess(String s);
    void notifyTopBarVipInfoSucess(String s);

    void loadAdSuccess(AdView adView);
    void loadAdFailed();
    void loadSmallAdSuccess(AdView adView);
    void loadSmallAdFailed();
    void notifyTopBarAdInfoSucess(TopBarAdModel topBarAdInfo);

    /**
     * Reports whether the hosting screen is finishing.
     */
    public boolean uiIsFinishing();
}
