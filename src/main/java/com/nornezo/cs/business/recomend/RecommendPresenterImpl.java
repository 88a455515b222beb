/*
 * Builds a request URL once, fetches JSON from it through DataFetchModule, parses it into
 * BodyListDataModel and passes the body list to the view. The URL is cached in bigDataUrl, so
 * later calls reuse the user id and scenario code taken on the first call. requestBanner and start
 * do nothing.
 */
package com.nornezo.cs.business.recomend;

import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import org.json.JSONObject;

public class RecommendPresenterImpl implements RecommendContract.RecommendPresenter {
    private RecommendContract.RecommendView view;
    private String scenarioCode = "FrontPG";//场景ID
    private String bigDataUrl;

    public RecommendPresenterImpl(RecommendContract.RecommendView view) {
        this.view = view;
    }

    @Override
    public void getBigData() {
        // Every parameter is appended with '&', so the base URL from BuilderTypeManager must
        // already contain a query part.
        if (TextUtils.isEmpty(bigDataUrl)) {
            //非阻塞调用(JSON)
            StringBuffer buffer = new StringBuffer();
            buffer.append(BuilderTypeManager.getInstance().getBigDataUrl());
            buffer.append("&appId=").append("YOUR_APP_ID");
            buffer.append("&userId=").append(UserUtils.getBigDataUserId());
            buffer.append("&bizCode=").append("apkdata");
            buffer.append("&scenarioCode=").append(scenarioCode);
            buffer.append("&num=").append(18);
            bigDataUrl = buffer.toString();
            WLog.d("RecommendPresenterImpl", "bigDataUrl: " + bigDataUrl);
        }

        DataFetchModule.getInstance().fetchJsonGet(bigDataUrl,
                new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int requestCode, String errorMsg, JSONObject jsonObject) {
                        // The view is checked when the response arrives, and if it is missing the
                        // result is dropped with a log line.
                        if (view == null) {
                            WLog.d("RecommendPresenterImpl", "mRecommendView is null: ");
                            return;
                        }

                        BodyListDataModel bodyListDataModel = new BodyListDataModel();
                        bodyListDataModel.parseJson(jsonObject);
                        // requestCode and errorMsg are not inspected, and the list reaches the
                        // view only when it has at least two entries: a list of size 1 fails size
                        // > 1 and is dropped silently.
                        if (bodyListDataModel.getBodyList() != null && bodyListDataModel.getBodyList().size() > 1) {
                            view.onGetBigData(bodyListDataModel.getBodyList());
                        }
                    }
                });
    }

    @Override
    public void requestBanner() {

    }

    @Override
    public void start() {

    }
}
