package com.nornezo.cs.business.chinabluetv;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.mvp.IView.IMainMVPView;

import java.util.List;

/**
 * Contract for the China Blue tab: requestData(url) leads to onGetCatDate with the channel's
 * categories, then requestBanner to onGetBannerAd with the banner items named by the first
 * category.
 */
public interface ChinaBlueTVContract {
    interface ChinaBlueView extends IMainMVPView {
        void setPresenter(ChinaBluePresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onGetCatDate(CatData catData);

        void onGetBannerAd(List<CatData.AssetElement> bannerAdList);

        void showRequestFailed();
    }

    interface ChinaBluePresenter extends BasePresenter {
        void requestData(String url);

        void requestBanner();
    }
}
