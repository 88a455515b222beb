package com.nornezo.cs.business.chinabluetv;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.module.log.WLog;

/**
 * Loads the China Blue channel: the category list from the tab's url, then the banner items from
 * the csJsonUrl of the first category (the banner entry).
 */
public class ChinaBluePresenterImpl implements ChinaBlueTVContract.ChinaBluePresenter {
    public static final String TAG = "ChinaBluePresenterImpl";

    private final ChinaBlueTVContract.ChinaBlueView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CatData catData;

    public ChinaBluePresenterImpl(ChinaBlueTVContract.ChinaBlueView view) {
        this.view = view;
    }

    @Override
    public void requestData(String url) {
        view.showLoadingView();
        CatProtocol.fetchData(handler, url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean result, CatData model) {
                view.hideLoadingView();
                // Asset 0 is the banner entry, so a channel without assets is a failure.
                if (!result || model == null || model.getAssets() == null || model.getAssets().isEmpty()) {
                    view.showRequestFailed();
                    return;
                }
                catData = model;
                view.onGetCatDate(model);
            }
        });
    }

    @Override
    public void requestBanner() {
        if (catData == null || catData.getAssets().isEmpty()) {
            return;
        }
        String bannerUrl = catData.getAssets().get(0).getCsJsonUrl();
        if (TextUtils.isEmpty(bannerUrl)) {
            WLog.e(TAG, "no banner url");
            return;
        }
        CatProtocol.fetchData(handler, bannerUrl, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean result, CatData model) {
                if (!result || model == null) {
                    WLog.e(TAG, "banner data fetch error!");
                    return;
                }
                view.onGetBannerAd(model.getAssets());
            }
        });
    }

    @Override
    public void start() {
    }
}
