/*
 * Loads a ChildrenAllLikeData object from a URL and hands it to a view attached through
 * attachView, showing a loading indicator around the request. On success it sets the view
 * background from the data and delivers the data. A non-zero code hides the indicator and shows an
 * exit error dialog. The view reference is the only shared state, and the callback checks it
 * because detachView may clear it before the response arrives.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;

import com.nornezo.cs.model.ChildrenAllLikeData;
import com.nornezo.cs.mvp.IView.IChildrenAllLikeView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

public class ChildrenAllLikePresenter {
    private IChildrenAllLikeView view ;

    String defaultJson = "{code:200, data:{bgPicUrl:\"\",list:[ " +
            "{jsonUrl:\"http://203.0.113.10?s=2002&p=sntAssetList&k=1&v=3&catId=220166&order=1\",layout:\"ShortVideo_List\",linkType:-10,title:\"财智通\"}," +
            "{ jsonUrl:\"http://203.0.113.10?s=2002&p=sntAssetList&k=1&v=3&catId=220165&order=1\",layout:\"ShortVideo_List\",linkType:-10,title:\"名嘴观点\"}," +
            "{jsonUrl:\"http://203.0.113.10?s=2002&p=sntAssetList&k=1&v=3&catId=220163&order=1\", layout:\"ShortVideo_List\",linkType:-10,title:\"国内视野\"},"+
            "{jsonUrl:\"http://203.0.113.10?s=2002&p=sntAssetList&k=1&v=3&catId=220162&order=1\", layout:\"ShortVideo_List\", linkType:-10,title:\"社会百态\"}]},message:\"请求成功\"}" ;

    public void attachView(IChildrenAllLikeView view){
        this.view = view ;
    }

    public void detachView(){
        if(view != null){
            view = null ;
        }
    }

    /**
     * An empty or null URL returns at once, without showing the loading indicator.
     */
    public void loadData(String url){
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (view != null) {
            view.showLoading();
        }

        DataFetchModule.getInstance().fetchObjectGet(url, ChildrenAllLikeData.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String message, ObjectBase object) {
                // Code 0 means success; any other code takes the error branch.
                if (code == 0) {
                    // A response that arrives after detachView, or while the UI is finishing, is
                    // dropped.
                    if (view == null || view.uiIsFinishing()) {
                        return;
                    }
                    ChildrenAllLikeData data = (ChildrenAllLikeData)object ;
                    if (object != null && data != null) {

                        // The background is set before the indicator is hidden and the data is
                        // delivered.
                        view.setBg(data.getBgPicUrl()) ;

                        view.hideLoading();
                        view.onDataLoaded(data);
                    }
                } else {
                    if (view != null) {
                        view.hideLoading();
                        view.showErrorExitDlg();
                    }
                }
            }
        });
    }

}
