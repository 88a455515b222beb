/*
 * Backs the short video screen: it asks AdBo for top-bar VIP text and ad data, asks CarouselBo for
 * recommendation lists, and requests two image ads from the ad engine, passing each result to the
 * IShortVideoView. Ad requests carry a user id from AuthSDK, and the small ad adds column and
 * program details taken from a DemandProgramColumn. The class answers PlayerAuthImpl with fixed
 * results and supplies MyAdViewListener, whose callbacks all have empty bodies.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.com.nornezo.esports.R;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.bo.AdBo;
import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.model.VipMsgModel;
import com.nornezo.cs.mvp.IView.IShortVideoView;
import com.nornezo.cs.mvp.PlayerAuthImpl;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoPresenter extends BasePresenter<IShortVideoView> implements PlayerAuthImpl {
    @Override
    public int getAdFree() {
        return 0;
    }

    @Override
    public void queryPrice(boolean buy) {
    }

    public void queryTopBarVipMsg() {
        AdBo.queryTopBarVipInfo(new BaseDefaultObserver() {

            @Override
            public void onSuccess(Object data) {
                VipMsgModel vipBean = (VipMsgModel) data;
                handleVipMsg(vipBean);
            }

            public void handleVipMsg(VipMsgModel model) {
                // Both messages are tested separately, so zero, one or two view callbacks fire per
                // response.
                if (!TextUtils.isEmpty(model.getMessage()) && getMvpView() != null) {
                    getMvpView().notifyTopBarVipInfoSucess(model.getMessage());
                }
                if (!TextUtils.isEmpty(model.getVipmessage()) && getMvpView() != null) {
                    getMvpView().notifyDescriptionVipInfoSucess(model.getVipmessage());
                }
            }

        });
    }

    public void queryTopBarAdInfo() {
        AdBo.queryTopBarAdInfo(new BaseDefaultObserver() {

            @Override
            public void onSuccess(Object data) {
                TopBarAdModel bean = (TopBarAdModel) data;
                handleTopBarAd(bean);
            }

            public void handleTopBarAd(TopBarAdModel bean) {
                if (getMvpView() != null && bean != null) {
                    getMvpView().notifyTopBarAdInfoSucess(bean);
                }
            }

        });
    }

    public void loadAdData(AdViewListener listener, DemandProgramColumn contentBean) {
        WasuAdEngine.getInstance().removeDirectP();
        Map<String, String> parames = new HashMap<>();
        // The ad user id is the AuthSDK value stored under the key tvid.
        parames.put("userid", AuthSDK.getInstance().getValue("tvid"));
        AdView adView = WasuAdEngine.getInstance().getImageAd(2502, R.drawable.default_wasu_bg, true,
                parames, false, listener);
        if (adView != null) {
            getMvpView().loadAdSuccess(adView);
        } else {
            getMvpView().loadAdFailed();
        }
    }

    public void loadSmallAdData(AdViewListener listener, DemandProgramColumn contentBean) {
        WasuAdEngine.getInstance().removeDirectP();
        Map<String, String> parames = new HashMap<>();
        parames.put("userid", AuthSDK.getInstance().getValue("tvid"));
        // With a null contentBean only userid is sent. Otherwise the bean needs data, cat and a
        // non-empty assets list, because the first asset supplies the program id and title.
        if (contentBean != null) {
            // The category id is written twice, under columnid and ccid, and the first asset id is
            // also written twice, under programid and cid. Appending an empty string turns the id
            // into a String.
            parames.put("columnid", contentBean.getData().getCat().getCatId() + "");
            parames.put("programid", contentBean.getData().getAssets().get(0).getId());
            // The view is cast to Context to read the package version, so an attached view that is
            // not a Context throws ClassCastException here. For example, version 4.1 gives a prol
            // value of CS4.0_4.1.
            parames.put("prol", "CS4.0_" + getAppVersion((Context) getMvpView()));
            parames.put("ccid", contentBean.getData().getCat().getCatId() + "");
            parames.put("cid", contentBean.getData().getAssets().get(0).getId());
            parames.put("ccName", contentBean.getData().getCat().getCatName());
            parames.put("cName", contentBean.getData().getAssets().get(0).getTitle());
            parames.put("featureid", "true");
            parames.put("pay", "0");
        }
        // Uses a different id from loadAdData and reports through the small-ad callbacks.
        AdView adView = WasuAdEngine.getInstance().getImageAd(2520, R.drawable.default_wasu_bg, true,
                parames, false, listener);
        if (adView != null) {
            getMvpView().loadSmallAdSuccess(adView);
        } else {
            getMvpView().loadSmallAdFailed();
        }
    }

    //获取版本号
    public String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            // If the package lookup throws, the method returns the empty string it started with.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    public void queryRecommendData(String id) {
        CarouselBo.queryRecomData(id, new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object data) {
                // This is an unchecked cast, so the observer's data must be a list of
                // EsportRecomModel or a later element access fails.
                List<EsportRecomModel> list = (List<EsportRecomModel>) data;
                handleRecomData(list);
            }

            public void handleRecomData(List<EsportRecomModel> list) {
                // A null list or a detached view drops the result without any failure callback.
                if (list != null && getMvpView() != null) {
                    getMvpView().loadRecomDataSuccess(list);
                }
            }
        });
    }

    /**
     * An AdViewListener whose every callback has an empty body, so subclasses can override only
     * the events they need.
     */
    public static class MyAdViewListener implements AdViewListener {

        @Override
        public void AdLoaded(AdView.Property property) {

        }

        @Override
        public void AdStarted(AdExtension ext) {

        }

        @Override
        public void AdStopped() {

        }

        @Override
        public void AdClickThru(AdExtension ext) {

        }

        @Override
        public void AdError() {

        }

        @Override
        public void AdSkipped() {

        }

        @Override
        public void AdPause() {

        }

        @Override
        public void AdResume() {

        }

        @Override
        public void AdBufferStart() {

        }

        @Override
        public void AdBufferEnd() {

        }

        @Override
        public void AdUserClose() {

        }
    }
}
