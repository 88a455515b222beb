/*
 * Loads the demand page from one JSON fetch, parsed into a home-page model. The banner list is
 * sent straight to the view as section one under a fixed title. The first three body entries each
 * give a title and another JSON address, and each address is fetched with its own callback. Each
 * callback parses a body-list model and calls the matching numbered success method, with no order
 * among those calls enforced here. Every callback drops its result once the view is detached, and
 * failures go to the view's one error method as a Throwable that carries the status and reason.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.IDemandMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.mvp.model.MainHomeDataModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.List;

import org.json.JSONObject;

public class MainDemandPagePresenter extends BasePresenter<IDemandMvpView> {

    /**
     * Entry point for the page: one call fans out into up to four section deliveries, one without
     * a further fetch and three after one.
     */
    public void getDemandPageData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                // The callback can run after detachView, when getMvpView returns null, so
                // returning here keeps every branch below from touching a missing view.
                if (getMvpView() == null) {
                    return;
                }
                // A null object means the fetch produced no JSON, so statusCode and reason from
                // the fetch module are joined into the error text.
                if (obj == null) {
                    getMvpView().getDataError(new Throwable("Demand data fetch error:" + statusCode + "" + "  " + reason));
                } else {
                    MainHomeDataModel model = new MainHomeDataModel();
                    model.parseJson(obj);
                    // The banner list needs no further fetch, so it goes straight to the
                    // synchronous section-one handler with a fixed title string.
                    if (model.getBannerList() != null && model.getBannerList().size() > 0) {
                        getBodyList1Data("所有分类", model.getBannerList());
                    }
                    if ((model.getBannerList() != null) && (model.getBodyList().size() > 0)) {
                        int length = model.getBodyList().size();
                        // Only indexes 0 to 2 start fetches, and later entries reach default and
                        // are ignored. For example, five body entries start three fetches, for
                        // sections two, three and four, while two entries leave section four
                        // unrequested and report nothing for it.
                        for (int i = 0; i < length; i++) {
                            switch (i) {
                                case 0: {
                                    String url = model.getBodyList().get(0).getJsonUrl();
                                    String title = model.getBodyList().get(0).getTitle();
                                    getBodyList2Data(title, url);
                                }
                                break;
                                case 1: {
                                    String url = model.getBodyList().get(1).getJsonUrl();
                                    String title = model.getBodyList().get(1).getTitle();
                                    getBodyList3Data(title, url);
                                }
                                break;
                                case 2: {
                                    String url = model.getBodyList().get(2).getJsonUrl();
                                    String title = model.getBodyList().get(2).getTitle();
                                    getBodyList4Data(title, url);
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs synchronously on data already parsed, unlike the other sections, and reports a null
     * list and an empty list alike as an error, so section one is shown only when it has at least
     * one entry.
     */
    public void getBodyList1Data(String title,List<AssetsDataModel> model){
        if (getMvpView() == null)
            return;
        if (model==null){
            getMvpView().getDataError(new Throwable("Demand 1 data fetch error"));
        }else {
            if (model.size() > 0) {
                getMvpView().getBody1DataSuccess(title,model);
            } else {
                getMvpView().getDataError(new Throwable("Demand 1 data fetch error"));
            }
        }

    }
    /**
     * Fetches one section's JSON and forwards its parsed body list with the caller's title. A
     * response that parses to an empty list is reported as an error, not shown.
     */
    public void getBodyList2Data(String title, String body2Url) {
        DataFetchModule.getInstance().fetchJsonGet(body2Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;
                if (obj == null) {
                    getMvpView().getDataError(new Throwable("Demand data fetch error:" + statusCode + "" + "  " + reason));
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getBodyList().size() > 0) {
                        getMvpView().getBody2DataSuccess(title, model.getBodyList());
                    } else {
                        getMvpView().getDataError(new Throwable("Demand 2 data fetch error:" +statusCode + "" + "  " + reason));
                    }
                }
            }
        });
    }

    /**
     * Same flow as section two, delivering to the section-three success method.
     */
    public void getBodyList3Data(String title,String body3Url) {
        DataFetchModule.getInstance().fetchJsonGet(body3Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;
                if (obj == null) {
                    getMvpView().getDataError(new Throwable("Demand data fetch error:" + statusCode + "" + "  " + reason));
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getBodyList().size() > 0) {
                        getMvpView().getBody3DataSuccess(title, model.getBodyList());
                    } else {
                        getMvpView().getDataError(new Throwable("Demand 3 data fetch error:" +statusCode + "" + "  " + reason));
                    }
                }
            }
        });
    }

    /**
     * Same flow as section two, delivering to the section-four success method.
     */
    public void getBodyList4Data(String title,String body4Url) {
        DataFetchModule.getInstance().fetchJsonGet(body4Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;
                if (obj == null) {
                    getMvpView().getDataError(new Throwable("Demand data fetch error:" + statusCode + "" + "  " + reason));
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getBodyList().size() > 0) {
                        getMvpView().getBody4DataSuccess(title, model.getBodyList());
                    } else {
                        getMvpView().getDataError(new Throwable("Demand 2 data fetch error:" +statusCode + "" + "  " + reason));
                    }
                }
            }
        });
    }

    /**
     * Adds nothing to the base detach, so the callbacks above depend on their null-view checks
     * after the view goes away.
     */
    @Override
    public void detachView(){
        super.detachView();
    }
}
