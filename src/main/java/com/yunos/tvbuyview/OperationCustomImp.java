/*
 * Implements OperationCustom by sending a list of item URLs as one MTop request through AlibcMtop
 * and handing the parsed goods to the InnerDirectAction that owns the view. showItemsList always
 * uses the search request type. setRequestListener has to be called before any failure occurs,
 * because both the null-list path and the network error path call the listener directly.
 * Successful responses are parsed by JsonResolver according to the action's layout orientation.
 */
package com.yunos.tvbuyview;

import android.util.Log;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.request.RequestDetail;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.UTAnalyUtils;

import java.util.List;

/***
 * 自定操作实现类
 */
class OperationCustomImp implements OperationCustom {
    private final String TAG = "OperationCustomImp";
    private InnerDirectAction mAction;
    /**
     * Set only through setRequestListener; the constructor leaves it null.
     */
    private RequestListener mRequestListener;

    OperationCustomImp(InnerDirectAction action) {
        mAction = action;
    }

    @Override
    public void showItemsList(List<String> itemUrls, String scmInfo, String extra, String utParam) {
        showCustomItemsList(itemUrls, ContentsConst.REQUEST_TYPE_SEARCH, scmInfo, extra, utParam);
    }

    /***
     * 自定义视频播放请求回调接口
     *
     * @param requestListener 用于请求失败后，调用该接口
     */
    @Override
    public void setRequestListener(RequestListener requestListener) {
        mRequestListener = requestListener;
    }

    /**
     * 显示自定义的某几个商品
     *
     * @param itemUrls     商品url拼接的列表
     * @param requestType  商品类型
     * @param videoPageUtParams 统计所用的视频页面参数
     */
    private void showCustomItemsList(List<String> itemUrls, String requestType, String scm, String extra, String videoPageUtParams) {
        // The page statistics are updated before the null check, so they are recorded even when no
        // request is sent.
        UTAnalyUtils.utUpdatePage(mAction.getContext(), "customer", scm, videoPageUtParams);
        // RequestDetail takes a String[], so the list is copied into one; a null list gives a
        // zero-length array.
        String[] strs = new String[(itemUrls == null) ? 0 : itemUrls.size()];
        if (itemUrls != null) {
            for (int i = 0; i < itemUrls.size(); i++) {
                strs[i] = itemUrls.get(i);
            }
            AlibcMtop alibcMtop = AlibcMtop.getInstance();
            // Only the app key, the URL array, "0" and the request type carry values; every other
            // argument is an empty string.
            RequestDetail requestCustomItemsList = new RequestDetail(mAction.getAppKey(),
                    "", "", "", strs, "", "0", "", requestType);
            Log.i(TAG, "showCustomItemsListRequest = " + requestCustomItemsList.toString());
            alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int id, NetworkResponse result) {
                    Log.v(TAG, "get good list success");
                    // A null parse result is logged as size 0 and still passed to showGoodList.
                    List<GoodItem> goodItemList = JsonResolver.resolveHuDong(result.jsonData, mAction.isHorizontalLayout());
                    TvBuyLog.v(TAG, "list size  = " + (goodItemList == null ? " 0 " : goodItemList.size()));
                    mAction.showGoodList(goodItemList);
                }

                @Override
                public void onError(int id, NetworkResponse result) {
                    // Reports the same URL list that was requested, whereas the null-list branch
                    // reports null.
                    mRequestListener.onFail(itemUrls);
                    Log.e(TAG, "showCustomItemsList: errorMsg : " + result.errorMsg + ", errorCode :" + result.errorCode);
                }
            }, requestCustomItemsList);
        } else {
            mRequestListener.onFail(null);
        }

    }
}
