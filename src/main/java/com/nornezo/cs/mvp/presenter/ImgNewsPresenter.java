/*
 * Fetches image news JSON from the given URL, maps it to ImgNewsModel through JsonUtil, and
 * reports success or failure to the attached IImgNewsView.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.ImgNewsModel;
import com.nornezo.cs.mvp.IView.IImgNewsView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class ImgNewsPresenter extends BasePresenter<IImgNewsView> {
    private ImgNewsModel newsModel;

    /**
     * What happens depends only on the JSON object and the parse result; the callback's int code
     * is not examined.
     */
    public void getImgNewsData(String jsonUrl) {
        DataFetchModule.getInstance().fetchJsonGet(jsonUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                // Cleared after delivery so the next call is delivered again. A failed request or
                // a null parse result is reported as a failure.
                if (newsModel == null && jsonObject != null) {
                    newsModel = JsonUtil.fromJson(jsonObject.toString(), ImgNewsModel.class);
                    if (newsModel != null && getMvpView() != null) {
                        getMvpView().onGetImgDataSucceed(newsModel);
                        newsModel = null;
                    } else if (getMvpView() != null) {
                        // A null parse result lands here, and the failure is sent only when a view
                        // is attached.
                        getMvpView().onGetImgDataFaied(new Throwable("ImgNews fetch failed"));
                    }

                } else if (jsonObject == null && getMvpView() != null) {
                    getMvpView().onGetImgDataFaied(new Throwable("ImgNews fetch failed"));
                }
            }
        });
    }
}
