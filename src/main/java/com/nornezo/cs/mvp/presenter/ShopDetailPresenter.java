/*
 * Loads one program's details and a channel list, and delivers both to the view from
 * BasePresenter. requestAssetDetail shows a cached JSON copy at once when there is one and always
 * refetches. The fetch retries errors 3 and 5 from a shared counter, updates program, and writes
 * the fresh JSON back under the same paged key that was read.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.IShopDetailView;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

public class ShopDetailPresenter extends BasePresenter<IShopDetailView> {


    /**
     * Retries left for errors 3 and 5; shared by all fetches of this presenter and reset to 3
     * after a success.
     */
    private int retryCount = 3;
    private DemandProgram program;


    public void requestAssetDetail(final String url) {
        String assetJson = WasuCacheModule.getInstance().getAsString(url + "&page=1&psize=30");
        if (assetJson != null && !assetJson.isEmpty()) {
            program = JsonUtil.fromJson(assetJson, DemandProgram.class);
            getMvpView().loadAssetDetailSuccess(program);
            fetchAssetDetail(url, true);
        } else {
            fetchAssetDetail(url, false);
        }
    }

    private void fetchAssetDetail(final String url, final boolean fromCache) {

        final String requestUrl = url + "&page=1&psize=30";
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errno, String msg, ObjectBase object) {

                // For example, with the budget full, errors 3, 3, 3 and 5 in a row give three
                // retries, and the fourth error is only logged.
                if ((errno == 3 || errno == 5) && retryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(requestUrl, DemandProgram.class, this);
                    retryCount--;
                    return;
                } else if (errno == 0) {

                    retryCount = 3;
                    program = (DemandProgram) object;

                    program.setDetailUrl(url);

                    // When a cached copy was already shown, the fresh result only refreshes the
                    // cache, and the view sees it on the next requestAssetDetail.
                    if (fromCache) {
                        WasuCacheModule.getInstance().remove(requestUrl);
                    } else {
                        getMvpView().loadAssetDetailSuccess(program);
                    }
                    WasuCacheModule.getInstance().put(requestUrl, JsonUtil.toJson(object));
                } else {
                    // Other errors only go to the log; the view gets no failure callback.
                    WLog.d("ShopDetailPresenter", "loadAssetDetailFailed() called with: " + "errno = [" + errno + "], msg = [" + msg + "]");
                }
            }
        };

        DataFetchModule.getInstance().fetchObjectGet(requestUrl, DemandProgram.class, listener);
    }

    public void requestChannelList(String url) {
        // isOk alone decides whether the view gets the success or the failure callback.
        CatProtocol.fetchData(null,url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isOk, CatData info) {
                if (isOk) {
                    getMvpView().requestChannelListSuccess(info);
                } else {
                    getMvpView().requestChannelListFailed();
                }
            }
        });
    }
}
