/*
 * Declares the channel screen's MVP pair: the presenter requests channel data by app channel code
 * or a banner, and the view receives the results.
 */
package com.nornezo.cs.business.channel;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

public interface ChannelContract {
    interface ChannelView extends IMainMVPView {
        void onGetChannelDate(ChannelDataModel channelDataModel);
        void onGetBannerAd();
    }

    interface ChannelPresenter extends BasePresenter {
        void requestData(String appChannelCode);
        void requestBanner();
    }
}
