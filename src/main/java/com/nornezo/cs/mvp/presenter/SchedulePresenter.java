/*
 * Fetches a match schedule JSON by URL, refetching after certain fetch result codes, then parses
 * data.list into ESportsScheduleModel objects, caches them through MemoryDateUtil and passes them
 * to the IScheduleView. The retry budget lives in one field shared by every dataFetch call on this
 * presenter.
 */
package com.nornezo.cs.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.mvp.IView.IScheduleView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SchedulePresenter extends BasePresenter<IScheduleView> {
    /**
     * Holds the retries left, and is reset to 3 after any response that is not retried. For
     * example, three responses in a row with code 5 cause three refetches and take the count to 0.
     * A fourth code 5 is not retried, resets the count and is reported as a failure.
     */
    private int retryCount = 3;
    public void dataFetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DataFetchListener.JsonListener jsonListener = new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String msg, JSONObject json) {
                // retry on result codes 3 and 5 while attempts remain
                if ((code == 3 || code == 5) && retryCount > 0) {
                    dataFetch(url);
                    retryCount --;
                    return;
                }
                retryCount = 3;
                if (code != 0) {
                    if (getMvpView() != null) {
                        getMvpView().loadDataFailed(code, msg);
                    }
                    return;
                }
                if (getMvpView() != null && !getMvpView().uiIsFinishing()) {
                    try {
                        // The body status is read but not compared with 200. It only matters if it
                        // is missing or not an int, which throws into the catch.
                        json.getInt("code");
                        //json解析
                        Type listType = new TypeToken<List<ESportsScheduleModel>>() {
                        }.getType();
                        String channelMenuData = json.getJSONObject("data").optJSONArray("list").toString();
                        List<ESportsScheduleModel> dataList = JsonUtil.fromJson(channelMenuData, listType);
                        MemoryDateUtil.setmMatchList(dataList);
                        getMvpView().loadDataSuccess(dataList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().loadDataFailed(code, msg);
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchJsonGet(url, jsonListener);
    }
}
