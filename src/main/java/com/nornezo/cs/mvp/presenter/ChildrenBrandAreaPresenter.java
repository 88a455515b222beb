/*
 * Fetches brand-area JSON, parses it into a model on the first non-null response and hands that
 * model to the view. A null response is always reported as failure, even when a model is already
 * held. Non-null responses after the first are ignored.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.ChildrenBrandAreaModel;
import com.nornezo.cs.mvp.IView.IBrandAreaView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class ChildrenBrandAreaPresenter extends BasePresenter<IBrandAreaView> {
    ChildrenBrandAreaModel brandAreaModel;
    public void getBrandAreaData(String url){
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject object) {
                if(object != null && brandAreaModel == null ){
                    brandAreaModel = JsonUtil.fromJson(object.toString(), ChildrenBrandAreaModel.class) ;
                    // The model is passed on exactly as fromJson returned it, with no null check
                    // here.
                    getMvpView().onGetDataSuccess(brandAreaModel);
                }
                else if(object == null) {
                    getMvpView().onGetDataFailed(new Throwable("ChildrenBrandArea data fetch failed")) ;
                }
            }
        });
    }
}
