/*
 * Fetches the user's guessing order record and passes it to the attached IGuessingCenterView. The
 * request URL carries the app name plus the token and userKey read from AuthSDK. The JSON reply is
 * mapped to GuessingRecordModel through JsonUtil.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GuessingRecordModel;
import com.nornezo.cs.mvp.IView.IGuessingCenterView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class GuessingCenterPresenter extends BasePresenter<IGuessingCenterView> {
    private GuessingRecordModel guessingRecord;

    public void getUserGuessingRecord() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://test.api.example/activity/gapi/findOrders.do?");
        builder.append("app=MOMP");
        builder.append("&token=" + AuthSDK.getInstance().getValue("token"));
        builder.append("&userKey=" + AuthSDK.getInstance().getValue("userKey"));

        DataFetchModule.getInstance().fetchJsonGet(builder.toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String s, JSONObject jsonObject) {
                // The parsed record stays in guessingRecord, so only the first reply with JSON
                // reaches the view and later ones are ignored; a null JSON reply is reported as a
                // failure whatever the code.
                if (guessingRecord == null && jsonObject != null) {
                    guessingRecord = JsonUtil.fromJson(jsonObject.toString(), GuessingRecordModel.class);
                    if (getMvpView() != null) {
                        getMvpView().onGetUserOrder(guessingRecord);
                    }
                } else if (jsonObject == null && getMvpView()!=null){
                    getMvpView().onGetDataFailed(new Exception("Guessing record data fetch failed!"));
                }
            }
        });
    }
}
