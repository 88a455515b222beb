/*
 * Loads a page description as JSON and fans out from it: fetchRecVideoInfo requests one
 * recommended program, and fetchData turns the page's list into index-keyed URL and title arrays
 * that go to the view. getCatData and getCacheData then use those URLs to load category pages
 * through CatProtocol. The index-0 page is also kept in WasuCacheModule, so getCacheData can show
 * it before the network answers. jsonurls, mCatProtocol and handler are only created in fetchData,
 * so the first load must finish before either category method is called. The model field acts as a
 * once-only guard, which detachView resets.
 */
package com.nornezo.cs.mvp.presenter;

import android.os.Handler;
import android.util.SparseArray;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.INeteaseNewsView;
import com.nornezo.cs.mvp.model.NeteaseNewsModel;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONObject;

public class NeteaseNewsPresenter extends BasePresenter<INeteaseNewsView> {
    private static final String TAG = "NeteaseNewsPresenter";

    private Handler handler;
    private CatProtocol mCatProtocol;
    private SparseArray<String> jsonurls;

    private NeteaseNewsModel model;

    public void getNeteaseNewsData(String url,int tabIndex) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errno, String msg, JSONObject object) {
                // Only the first parsed response is acted on; a null object or an earlier
                // successful parse makes the callback do nothing, while a failed parse leaves
                // model null so a later call can try again.
                if (model == null && object != null) {
                    model = JsonUtil.fromJson(object.toString(), NeteaseNewsModel.class);
                    if (model != null) {
                        if (getMvpView() != null) {
                            // Without a play-window URL the view is still told, with a null URL
                            // and program, for this tab.
                            if (model.getData().getBody().getPlayWin().getJsonUrl() != null) {
                                fetchRecVideoInfo(model.getData().getBody().getPlayWin().getJsonUrl(), tabIndex);
                            } else {
                                if (getMvpView() != null) {
                                    getMvpView().onGetRecVideoUrl(null, null,tabIndex);
                                }
                            }
                            // fetchData runs in both branches, so the tab list is delivered even
                            // when there is no recommendation URL.
                            fetchData(model, tabIndex);
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().ongetDataFailed(new Throwable("netease news Data fetch Failed"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the URL that fetchData stored under this index, so it needs fetchData to have run
     * first. The page size is set to 50 again on the shared protocol object on every call.
     */
    public void getCatData(int index,final int tabIndex) {
        final String url = jsonurls.get(index);
        mCatProtocol.withPageSize(50).withUrl(url);
        CatProtocol.fetchData(handler, mCatProtocol.getRequestUrl(), new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isOk, CatData catData) {
                // Failures are silent: the view is only called when isOk is true and data exists.
                if (isOk && catData != null) {
                    if (getMvpView() != null) {
                        getMvpView().onGetCatData(catData,index,tabIndex);
                    }

                    // Only index 0 is cached, keyed by its URL; removing before putting replaces
                    // any older entry, and getCacheData reads exactly this key.
                    if (index == 0) {
                        WasuCacheModule.getInstance().remove(url);
                        WasuCacheModule.getInstance().put(url, catData);
                    }
                }
            }
        });
    }

    /**
     * Shows the cached index-0 page first if there is one, then always requests a fresh copy, so
     * the view can receive onGetCatData twice for index 0.
     */
    public void getCacheData(final int tabIndex){
        CatData catData = (CatData) WasuCacheModule.getInstance().getAsObject(jsonurls.get(0));
        if(catData != null){
            getMvpView().onGetCatData(catData,0,tabIndex);
        }
        getCatData(0,tabIndex);
    }

    private void fetchRecVideoInfo(final String url,final int tabIndex) {
        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errno, String msg, ObjectBase object) {
                // Failed or empty responses are dropped without telling the view.
                if (object != null) {
                    DemandProgram program = (DemandProgram) object;
                    if (program != null) {
                        if(getMvpView() != null){
                            getMvpView().onGetRecVideoUrl(url, program,tabIndex);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds parallel arrays keyed by list position; for example, a list of three items gives keys
     * 0, 1 and 2 in both jsonurls and titles. Each call replaces jsonurls, mCatProtocol and
     * handler, and new Handler() binds to the looper of the thread running this callback.
     */
    private void fetchData(NeteaseNewsModel model,int tabIndex) {
        jsonurls = new SparseArray<>();
        SparseArray<String> titles = new SparseArray<>();

        mCatProtocol = new CatProtocol();
        mCatProtocol.withPageSize(50);
        handler = new Handler();

        NeteaseNewsModel.DataBean.BodyBean body = model.getData().getBody();
        int size = body.getList().size();
        for (int i = 0; i < size; i++) {
            jsonurls.put(i, body.getList().get(i).getJsonUrl());
            titles.put(i, body.getList().get(i).getTitle());
        }
        if(getMvpView() != null){
            getMvpView().onGetJsonUrls(jsonurls);
            getMvpView().onGetTabTitle(titles,tabIndex);
        }
    }

    @Override
    public void detachView() {
        // Clearing model re-arms the once-only guard in getNeteaseNewsData, so a later call parses
        // a fresh response.
        super.detachView();
        if (model != null) {
            model = null;
        }
    }
}
