/*
 * Carousel callbacks: item click with its position, a model string, and scrolling.
 */
package com.nornezo.cs.viewinterface;

import com.nornezo.cs.model.RecommendRowDataModel;

public interface OnCarouselCallBack {
    void onClick(RecommendRowDataModel.DataBean.ListBean listBean, String carouselPosition);

    void onGetModel(String model);

    void onScroll();
}
