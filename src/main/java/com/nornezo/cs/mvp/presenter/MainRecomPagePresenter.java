/*
 * Loads the recommendation page from one JSON fetch, parsed into a home-page model. Its middle,
 * left and right banners go straight to the view, and its first three body entries each give a
 * title and an address for a further fetch. Each section fetch parses a body-list model and calls
 * the matching numbered success method. A separate getBigData call builds a query address once,
 * caches it in bigDataUrl and fetches a list, then shows either that whole list or two entries
 * picked at random. Failures go to one error method with an integer code that names the stage that
 * failed.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.cs.mvp.IView.IRecomMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.mvp.model.MainHomeDataModel;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class MainRecomPagePresenter extends BasePresenter<IRecomMvpView> {
    /**
     * Stage codes passed with each error so the view can tell which request failed. They are
     * mutable public instance fields, not static constants.
     */
    public int PAGE_DATA_CODE = 1;
    public int PAGE_LIST1_CODE = 2;
    public int PAGE_LIST2_CODE = 3;
    public int PAGE_LIST3_CODE = 4;
    public int BIG_DATA_CODE = 5;
    public int PAGE_ERROR_CODE = 6;


    /**
     * Built on the first getBigData call and reused after that, so a later change to the user id
     * or base address does not reach requests from this instance.
     */
    private String bigDataUrl;
    /**
     * Sent as the scenarioCode query parameter of the big-data request.
     */
    public final String scenarioCode = "FrontPG";

    public void getRecomPageData(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null) {
                    return;
                }

                if (obj == null) {
                    getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_DATA_CODE);
                } else {
                    MainHomeDataModel model = new MainHomeDataModel();
                    model.parseJson(obj);
                    // Only the first middle banner is used, and when there is none the view still
                    // gets a call with null so that slot is always told something. Left and right
                    // banners, by contrast, are skipped without a call when missing or empty.
                    if (model.getBannerMiddle() != null && model.getBannerMiddle().size() > 0) {
                        getMvpView().getBannerMiddleSuccess(model.getBannerMiddle().get(0));
                    } else {
                        getMvpView().getBannerMiddleSuccess(null);
                    }
                    if (model.getBannerLeft() != null && model.getBannerLeft().size() > 0) {
                        getMvpView().getBannerLeftSuccess(model.getBannerLeft());
                    }
                    if (model.getBannerRight() != null && model.getBannerRight().size() > 0) {
                        getMvpView().getBannerRightSuccess(model.getBannerRight());
                    }
                    // An empty body list is the one case raised as a page-level error here, and by
                    // then the banner callbacks above have already been made.
                    int length = model.getBodyList().size();
                    if (length > 0) {
                        // Indexes 0, 1 and 2 each start one section fetch. A two-entry list starts
                        // two, and entries past the third are ignored.
                        for (int i = 0; i < length ; i++) {
                            if (i==0){
                                getBodyList1Data(
                                        model.getBodyList().get(0).getTitle(),
                                        model.getBodyList().get(0).getJsonUrl());
                            }
                            if (1==i) {
                                getBodyList2Data(
                                        model.getBodyList().get(1).getTitle(),
                                        model.getBodyList().get(1).getJsonUrl());
                            }
                            if (2==i) {
                                getBodyList3Data(
                                        model.getBodyList().get(2).getTitle(),
                                        model.getBodyList().get(2).getJsonUrl());
                            }

                        }
                    } else {
                        getMvpView().getDataError("Recom body data fetch error:" + statusCode + "" + "  " + reason, PAGE_DATA_CODE);
                    }

                }
            }
        });
    }

    /**
     * Section one: a failed fetch and an empty parsed list are both reported with PAGE_LIST1_CODE,
     * so the view can tell them apart from a page-level failure.
     */
    public void getBodyList1Data(String title, String body1Url) {
        DataFetchModule.getInstance().fetchJsonGet(body1Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null) {
                    return;
                }

                if (obj == null) {
                    getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST1_CODE);
                } else {

                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getBodyList().size() > 0) {
                        getMvpView().getBody1DataSuccess(title, model.getBodyList());
                    } else {
                        getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST1_CODE);
                    }
                }
            }
        });
    }

    /**
     * Same flow as section one, reported under PAGE_LIST2_CODE.
     */
    public void getBodyList2Data(String name, String body2Url) {
        DataFetchModule.getInstance().fetchJsonGet(body2Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null) {
                    return;
                }

                if (obj == null) {
                    getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST2_CODE);
                } else {

                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);;
                    if (model.getBodyList().size() > 0) {

                        getMvpView().getBody2DataSuccess(name, model.getBodyList());
                    } else {
                        getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST2_CODE);
                    }
                }
            }
        });
    }

    /**
     * Same flow as section one, reported under PAGE_LIST3_CODE.
     */
    public void getBodyList3Data(String name, String body3Url) {
        DataFetchModule.getInstance().fetchJsonGet(body3Url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null) {
                    return;
                }

                if (obj == null) {
                    getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST3_CODE);
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getBodyList().size() > 0) {
                        getMvpView().getBody3DataSuccess(name, model.getBodyList());
                    } else {
                        getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, PAGE_LIST3_CODE);
                    }
                }
            }
        });
    }

    public void getBigData() {
        // The address is assembled only when not yet cached: the base from BuilderTypeManager,
        // then appId, userId, bizCode and scenarioCode. The first appended part begins with '&',
        // which assumes the base address already holds a query string.
        if (TextUtils.isEmpty(bigDataUrl)) {
            StringBuffer topicBuffer = new StringBuffer();
            topicBuffer.append(BuilderTypeManager.getInstance().getBigDataUrl()).append("&appId=").
                    append("YOUR_BIG_DATA_APP_ID").append("&userId=").append(UserUtils.getBigDataUserId())
                    .append("&bizCode=apkdata").append("&scenarioCode=").append(scenarioCode);
            bigDataUrl = topicBuffer.toString();
        }

        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null) {
                    return;
                }
                if (obj == null) {
                    getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, BIG_DATA_CODE);
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    // At least two entries are needed. An empty list or a single entry is reported
                    // as an error under BIG_DATA_CODE.
                    if (model.getBodyList() != null && model.getBodyList().size() > 1) {
                        WLog.d("RecomPresenter", "getBigDataSuccess size: " + model.getBodyList().size());
                        List<AssetsDataModel> list = new ArrayList<>();
                        int listLength = model.getBodyList().size();
                        // With exactly two entries the whole list is passed as is. With three or
                        // more, two indexes are drawn at random and only those entries are shown.
                        if (model.getBodyList().size() > 2) {
                            // pick two random entries, nudging the second one so both differ
                            Random random = new Random();
                            int s = random.nextInt(listLength);
                            int t = random.nextInt(listLength);
                            // On a collision t moves one step: from 0 up to 1, from the last index
                            // down by one, and otherwise up by one. For example, with five entries
                            // s = t = 4 gives t = 3, and s = t = 2 gives t = 3. Because listLength
                            // is at least three here, the new index stays in range and differs
                            // from s.
                            if (t == s) {
                                if (t == 0) {
                                    t = t + 1;
                                } else if (t == listLength - 1) {
                                    t = t - 1;
                                } else {
                                    t = t + 1;
                                }

                            }
                            AssetsDataModel s1 = model.getBodyList().get(s);
                            AssetsDataModel s2 = model.getBodyList().get(t);
                            // Null entries in the parsed list are left out, so the view may
                            // receive fewer than two items, or an empty list.
                            if (s1 != null) {
                                list.add(s1);
                            }
                            if (s2 != null) {
                                list.add(s2);
                            }
                            getMvpView().getBigDataSuccess(list);
                        } else {
                            getMvpView().getBigDataSuccess(model.getBodyList());
                        }
                    } else {
                        getMvpView().getDataError("Recom data fetch error:" + statusCode + "" + "  " + reason, BIG_DATA_CODE);
                    }
                }
            }
        });
    }
    /**
     * Adds nothing to the base detach, so the null-view checks in each callback are what stop late
     * responses from reaching a detached view.
     */
    @Override
    public void detachView(){
        super.detachView();
    }
}
