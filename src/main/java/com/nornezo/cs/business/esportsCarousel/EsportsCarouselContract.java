/*
 * Declares the esports carousel exchange: the presenter requests a channel's data or its program
 * list by channel id, and the listener gets success or failure for each, with program success
 * echoing the caller's index.
 */
package com.nornezo.cs.business.esportsCarousel;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;

public interface EsportsCarouselContract {
    interface EsportsCarouseListener {
        void onGetChannelDataSuccess(EsportsCarouselModel model);
        void onGetChannelDataFail();

        void onGetChannelPorgramSuccess(EsportsCarouselProgram model, int index);
        void onGetChannelPorgramFail();

    }

    interface EsportsCarousePresenter extends BasePresenter {
        void requserChannelData(String channelId);
        void requserChannelPorgram(String channelId,int index);
    }
}
