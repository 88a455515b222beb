/*
 * Receives the home channel's pieces separately: the info bar, the entry list, the cartoon list,
 * grouped recommendations, or a failure.
 */
package com.nornezo.cs.mvp.IView;

import android.util.SparseArray;

import com.nornezo.cs.model.ChildrenChannelModel;
import com.nornezo.cs.model.ChildrenRecommendModel;

import java.util.List;

public interface IChildrenHomeView extends MvpView {
    void onGetInfoBar(ChildrenChannelModel.DataBean.BodyBean.InfoBarBean infoBar);

    void onGetEntrys(List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entrysBeans);

    void onGetCartoons(List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoonsBeens);

    /**
     * Recommendation category lists arrive grouped in a SparseArray under int keys.
     */
    void onGetRecommendData(SparseArray<List<ChildrenRecommendModel.DataBean.Cat>> array);

    void ongetDataFailed(Throwable e);
}
