/*
 * Loads the children home channel JSON and pushes its info bar, cartoon and entry sections to the
 * view. It then fetches one recommendation list per entry. Those responses can arrive in any
 * order, so they are gathered in a SparseArray keyed by entry index, and the view receives them in
 * a single call once every entry has answered. The channel model is parsed only once per
 * presenter; a later non-null response is ignored and a null one is reported as failure.
 */
package com.nornezo.cs.mvp.presenter;

import android.util.SparseArray;

import com.nornezo.cs.model.ChildrenChannelModel;
import com.nornezo.cs.model.ChildrenRecommendModel;
import com.nornezo.cs.mvp.IView.IChildrenHomeView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.List;

import org.json.JSONObject;

public class ChildrenHomePresenter extends BasePresenter<IChildrenHomeView> {
    private ChildrenChannelModel channelModel ;
    public void getChildrenData(final String url){
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject object) {
                if(channelModel == null && object != null){
                    channelModel = JsonUtil.fromJson(object.toString(), ChildrenChannelModel.class) ;
                    if(channelModel != null){
                        // The three sections are sent in this order, and recommendations are
                        // requested only while a view is attached.
                        if(getMvpView() != null){
                            getMvpView().onGetInfoBar(channelModel.getData().getBody().getInfoBar());
                            getMvpView().onGetCartoons(channelModel.getData().getBody().getCartoons());
                            getMvpView().onGetEntrys(channelModel.getData().getBody().getEntrys());
                            fetchRecommends(channelModel);
                        }
                    }
                    else if(getMvpView() != null) {
                        getMvpView().ongetDataFailed(new Throwable("ChildrenChannelHomeData fetch Failed"));
                    }
                }
                else if(object == null && getMvpView() != null){
                    getMvpView().ongetDataFailed(new Throwable("Data fetch Failed")) ;
                }
            }
        });
    }
    private void fetchRecommends(ChildrenChannelModel channelModel){
        // Reporting waits until the map holds this many distinct keys, one per entry.
        final int count = channelModel.getData().getBody().getEntrys().size();
        final List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entryList = channelModel.getData().getBody().getEntrys();
        String[] recommendUrls = new String[count];
        final SparseArray recommendMap = new SparseArray<>();
        for (int i = 0; i < recommendUrls.length; i++) {
            recommendUrls[i] = entryList.get(i).getRecommendUrl();
            // The loop index is copied into a final local so each callback stores its result under
            // its own entry.
            final int index = i;
            DataFetchModule.getInstance().fetchJsonGet(recommendUrls[i], new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int code, String message, JSONObject object) {
                    // A null or unparsable response stores nothing, so the map never reaches count
                    // and no report is made. With zero entries no request is sent and nothing is
                    // reported.
                    if(object != null){
                        ChildrenRecommendModel model = JsonUtil.fromJson(object.toString(), ChildrenRecommendModel.class) ;
                        if(model == null) return;
                        // Keys are entry indices, so a repeated response for one entry overwrites
                        // its value instead of growing the map. For example, with 3 entries
                        // answering in the order 2, 0, 1, the size goes 1, 2, 3 and only the third
                        // response reports.
                        recommendMap.put(index, model.getData().getList());
                        // report only once every entry has its recommendations
                        if(recommendMap.size() == count && getMvpView() != null){
                            getMvpView().onGetRecommendData(recommendMap);
                        }
                    }
                }
            });
        }
    }
}
