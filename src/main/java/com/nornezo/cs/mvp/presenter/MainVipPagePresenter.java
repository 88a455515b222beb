/*
 * Loads the VIP page from a single JSON fetch parsed into a home-page model, then hands the left,
 * middle and right banners and the body list to the view in turn. Each of the four parts is
 * checked on its own: a present part goes to its success method and a missing one raises its own
 * error. One response can therefore produce several success and error calls together. The view is
 * checked before each call to it, not once at the top of the callback.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.IVIPMvpView;
import com.nornezo.cs.mvp.model.MainHomeDataModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class MainVipPagePresenter extends BasePresenter<IVIPMvpView> {

    public void getVipPageData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                // The fetch error is sent only when the fetch returned no JSON and a view is
                // attached.
                if (obj == null && getMvpView() != null) {
                    getMvpView().getDataError(new Throwable("VIP data fetch error:" + statusCode + "" + "  " +
                            "" + reason));
                } else {
                    MainHomeDataModel model = new MainHomeDataModel();
                    model.parseJson(obj);
                    // Only null counts as missing here, so an empty banner list is still passed to
                    // the view as a success.
                    if (model.getBannerLeft() != null) {
                        if (getMvpView() != null) {
                            getMvpView().getBannerLeftSuccess(model.getBannerLeft());
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().getDataError(new Throwable("VIP BannerLeft data fetch error:" + statusCode + "" + "  " +
                                    "" + reason));
                        }
                    }

                    // The whole middle-banner list is passed on, not just its first entry.
                    if (model.getBannerMiddle() != null) {
                        if (getMvpView() != null) {
                            getMvpView().getBannerMiddleSuccess(model.getBannerMiddle());
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().getDataError(new Throwable("VIP BannerMiddle data fetch error:" + statusCode + "" + "  " +
                                    "" + reason));
                        }
                    }
                    if (model.getBannerRight() != null) {
                        if (getMvpView() != null) {
                            getMvpView().getBannerRightSuccess(model.getBannerRight());
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().getDataError(new Throwable("VIP BannerRight data fetch error:" + statusCode + "" + "  " +
                                    "" + reason));
                        }
                    }

                    // Body entries are handed over as one list, with no further fetch per entry.
                    if (model.getBodyList() != null) {
                        if (getMvpView() != null) {
                            getMvpView().getBodySuccess(model.getBodyList());
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().getDataError(new Throwable("VIP BodyList data fetch error:" + statusCode + "" + "  " +
                                    "" + reason));
                        }
                    }

                }
            }
        });
    }
    @Override
    public void detachView(){
        super.detachView();
    }

}
