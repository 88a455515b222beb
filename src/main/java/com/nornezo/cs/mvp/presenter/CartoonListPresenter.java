/*
 * Loads a cartoon list as JSON, parses it into a model and reports it to the attached view. It
 * also fetches cat data for one item and reports that result with the position it was requested
 * for. The parsed list model is kept until detachView clears it. While that model is held, any
 * further list response is reported as a failure instead of being parsed.
 */
package com.nornezo.cs.mvp.presenter;

import android.os.Handler;

import com.nornezo.cs.model.CartoonListModel;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.mvp.IView.ICartoonListView;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class CartoonListPresenter extends BasePresenter<ICartoonListView> {
    /**
     * Set by the first successful list parse; while it is non-null, every later list response
     * takes the failure branch.
     */
    private CartoonListModel cartoonListModel;
    /**
     * One instance is shared by all getCatData calls, and each call sets its URL before reading
     * the request URL back.
     */
    private CatProtocol catProtocol = new CatProtocol() ;

    public void getCartoonListData(String url, Handler handler){
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject object) {
                if(cartoonListModel == null && object != null){
                    cartoonListModel = JsonUtil.fromJson(object.toString(), CartoonListModel.class) ;
                    if(cartoonListModel != null){
                        getMvpView().onGetDataSucceed(cartoonListModel);
                    }
                    else {
                        getMvpView().onGetDataFailed(new Throwable("CartoonList data fetch failed")) ;
                    }
                }
                else {
                    getMvpView().onGetDataFailed(new Throwable("CartoonList data fetch failed")) ;
                }
            }
        }) ;
    }
    public void getCatData(String url, final int position){
        // The URL is set on the shared protocol object first so that getRequestUrl returns the
        // request for this call.
        catProtocol.withUrl(url) ;
        // The Handler is created on the calling thread, which must have a Looper.
        CatProtocol.fetchData(new Handler(), catProtocol.getRequestUrl(), new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean success, CatData result) {
                if(success && result != null){
                    // position is passed back unchanged so the view can match the result to the
                    // row that asked for it.
                    getMvpView().onGetCatData(result, position);
                }
                else {
                    getMvpView().onGetDataFailed(new Throwable("CartoonList catdata fetch failed")) ;
                }
            }
        });
    }
    @Override
    public void detachView(){
        super.detachView();
        if(cartoonListModel != null){
            cartoonListModel = null ;
        }
    }
}
