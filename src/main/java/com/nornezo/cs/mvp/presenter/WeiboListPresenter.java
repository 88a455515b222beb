/*
 * Fetches a paged list for the view: loadData asks for the first 100 items in one request, and
 * refreshData then appends 50-item pages, continuing from the page counter. Both follow the same
 * steps: show loading, fetch JSON, parse it with Gson, then either hand the data to the view or
 * hide loading and show an error dialog, once the view is confirmed attached and not finishing.
 * baseUrl is joined directly with psize, so callers must pass a URL to which that parameter can be
 * appended as is.
 */
package com.nornezo.cs.mvp.presenter;

import com.google.gson.Gson;
import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.mvp.IView.IWeiboListView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

/***
 *
 * 微博列表Presenter
 */
public class WeiboListPresenter {
    private IWeiboListView view;
    /**
     * The last URL given to loadData or refreshData; each call overwrites it.
     */
    String baseUrl;
    /**
     * page is the last page that refreshData requested. It starts at 1, and loadData sets it to 2
     * because its 100 items cover the first two pages of 50.
     */
    int page = 1;

    /**
     * Holds only the result of loadData; refreshData parses into a local model and leaves this one
     * unchanged.
     */
    private WeiboInteractModel model;

    String sampleJson = "{" +
            "code:200," +
            "data: {" +
            "bgPicUrl:\"\"," +
            "list: [" +
            "{" +
                "fee:0," +
                "catId:\"221793\"," +
                "id:\"2902091\"," +
                "jsonUrl: \"http://api.example?s=2002&p=sntAssetDetail&k=1&v=1&catId=221793&assetId=2902091\"," +
                "layout: \"Detail_Series\"," +
                "picUrl: \"https://img.example/pic/wsimage/2016/11/16/107/107/20161116164834888ab14c336.jpg\"," +
                "title: \"那年那兔那些事儿第三季\"" +
            "}," +
            "{" +
                "fee:0," +
                "catId: 221793," +
                "id: 817879," +
                "jsonUrl: \"http://api.example?s=2002&p=sntAssetDetail&k=1&v=1&catId=221793&assetId=817879\"," +
                "layout: \"Detail_Series\"," +
                "picUrl: \"https://img.example/pic/wsimage/2016/11/11/101/101/20161111105955275060a6886.jpg\"," +
                "title: \"斗龙战士2\"" +
            "}]" +
    "}," +
     "message: \"请求成功\"" +
    "}";


    public void attachView(IWeiboListView view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void loadData(String url) {
        baseUrl = url;
        page = 2;
        if(view != null){
            view.showLoading();
        }
        // The request is baseUrl followed by psize=100&page=1, which covers what pages 1 and 2 of
        // size 50 would return.
        String urlfetch = baseUrl + "psize=100&page=" + 1;
        DataFetchModule.getInstance().fetchJsonGet(urlfetch, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errcode, String msg, JSONObject json) {
                // A non-zero error code and a response without data end the same way, with
                // hideLoading and the error dialog, so loading is hidden on every path that
                // reaches the view.
                if(errcode == 0){
                    Gson gson = new Gson();
                    // Gson leaves missing fields null, and the data check below routes that case
                    // to the error dialog.
                    model = gson.fromJson(json.toString(),WeiboInteractModel.class);
                    if (model != null && model.getData() != null) {
                        if (view != null && !view.uiIsFinishing()) {
                            view.hideLoading();
                            view.onDataLoaded(model.getData());
                        }
                    } else {
                        if (view != null && !view.uiIsFinishing()) {
                            view.hideLoading();
                            view.showErrorExitDlg("网络出错");
                        }
                    }
                }else{
                    if (view != null && !view.uiIsFinishing()) {
                        view.hideLoading();
                        view.showErrorExitDlg("网络出错");
                    }
                }
            }
        });
    }

    /**
     * Unlike loadData, the result is appended through onDataAdded rather than replacing the list,
     * and page is not reset.
     */
    public void refreshData(String url) {
        baseUrl = url;
        if(view != null){
            view.showLoading();
        }

        // page is increased before the request and never rolled back. A failed page is skipped on
        // the next call; for example, the first refresh after loadData asks for page=3 with
        // psize=50, and if it fails the next asks for page=4.
        page++;
        String urlFetch = baseUrl + "psize=50&page=" + page;
        DataFetchModule.getInstance().fetchJsonGet(urlFetch, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errcode, String msg, JSONObject json) {
                if(errcode == 0){
                    // A new Gson and a local model keep the appended page apart from the model
                    // field that loadData filled.
                    WeiboInteractModel tempModel = new Gson().fromJson(json.toString(),WeiboInteractModel.class);
                    if (tempModel != null && tempModel.getData() != null) {
                        if (view != null && !view.uiIsFinishing()) {
                            view.hideLoading();
                            view.onDataAdded(tempModel.getData());
                        }
                    } else {
                        if (view != null && !view.uiIsFinishing()) {
                            view.hideLoading();
                            view.showErrorExitDlg("网络出错");
                        }
                    }
                }else{
                    if (view != null && !view.uiIsFinishing()) {
                        view.hideLoading();
                        view.showErrorExitDlg("网络出错");
                    }
                }
            }
        });
    }
}
