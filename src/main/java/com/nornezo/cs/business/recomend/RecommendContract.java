/*
 * Declares the recommendation screen contract: the presenter fetches a getBigData list or a
 * banner, and the view receives a list of AssetsDataModel.
 */
package com.nornezo.cs.business.recomend;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface RecommendContract {
    interface RecommendView {
        void onGetBigData(List<AssetsDataModel> bodyList);

        void onGetBanner();
    }

    interface RecommendPresenter extends BasePresenter {
        void getBigData();

        void requestBanner();
    }
}
