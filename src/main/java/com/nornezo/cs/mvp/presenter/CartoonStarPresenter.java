/*
 * Fetches JSON for the cartoon star screen, parses it into a model once and reports success or
 * failure to the view. Once a model is held, later responses are silent: they are neither parsed
 * nor reported, even when empty.
 */
package com.nornezo.cs.mvp.presenter;

import android.support.annotation.Nullable;

import com.nornezo.cs.model.CartoonStarModel;
import com.nornezo.cs.mvp.IView.ICartoonStarView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class CartoonStarPresenter extends BasePresenter<ICartoonStarView> {
    CartoonStarModel cartoonStarModel ;
    public void getCartoonStarData(String url){
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, @Nullable JSONObject object) {
                // Only the first non-null response is parsed; later ones leave the held model as
                // it is.
                if(object != null && cartoonStarModel == null){
                    cartoonStarModel = JsonUtil.fromJson(object.toString(), CartoonStarModel.class) ;
                    if(cartoonStarModel != null){
                        getMvpView().onGetDataSucceed(cartoonStarModel);
                    }else {
                        getMvpView().onGetDataFailed(new Throwable("BrandArea get data failed")) ;
                    }
                }
                else if(object == null && cartoonStarModel == null){
                    getMvpView().onGetDataFailed(new Throwable("BrandArea get data failed")) ;
                }
            }
        });
    }
}
