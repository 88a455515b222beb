/*
 * Drives a match guessing detail screen through IGuessDetailView. loadData fetches the GuessModel,
 * shows it, and then requests the match's bet counts using the match id from that model.
 * updateData refetches the model and delivers only the first response per call. loadBanlanceData
 * reads the user's point balance through a Retrofit service built once and reused, and bet sends a
 * bet as a GET request built from the caller's parameters. Each callback that touches the view
 * first returns early when the view is detached or finishing, and loadData and updateData do
 * nothing until attachView has supplied a view.
 */
package com.nornezo.cs.mvp.presenter;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.IView.IGuessDetailView;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GuessDetailPresenter {
    private IGuessDetailView view;
    private GuessModel guessModel;
    private GuessModel updatedModel;
    private UserInfoQueryService userInfoService;
    /**
     * Reset by each updateData call and set by the first response after it, so later responses for
     * that call are ignored.
     */
    boolean dataUpdated = false;

    public void attachView(IGuessDetailView view) {
        this.view = view;
    }

    /**
     * Only drops the reference; requests already in flight still complete, but their callbacks see
     * a null view and stop.
     */
    public void detachView() {
        if (view != null)
            view = null;
    }

    /**
     * The loading indicator is hidden on every response that reaches the view; a nonzero error
     * code or a null object shows the exit dialog instead of data.
     */
    public void loadData(String jsonUrl) {
        if (view == null || view.uiIsFinishing())
            return;

        view.showLoading();
        DataFetchModule.getInstance().fetchObjectGet(jsonUrl, GuessModel.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errorCode, String errorMsg, ObjectBase obj) {
                if (view == null || view.uiIsFinishing())
                    return;
                view.hideLoading();
                if (errorCode == 0 && obj != null) {
                    guessModel = (GuessModel) obj;
                    view.onDataLoaded(guessModel);
                    // Must come after the assignment above, since the bet count request reads the
                    // match id from guessModel.
                    loadMatchBetNumInfo();
                } else {
                    view.showErrorExitDlg("网络出错");
                }
            }
        });
    }

    /**
     * Builds base + matchBetNum.do?matchId=<id>&app=<app>&token=<token>, so match id 42 gives
     * ...matchBetNum.do?matchId=42&app=...; a failed or empty response is dropped with no message,
     * and no loading indicator is shown for this request.
     */
    private void loadMatchBetNumInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(BuilderTypeManager.getInstance().getMATCH_BET_NUM_INFO());
        builder.append("matchBetNum.do?");
        builder.append("matchId=");
        builder.append(guessModel.getMatchId());
        builder.append("&");
        builder.append("app=");
        builder.append(BuilderTypeManager.getInstance().getBET_APP());
        builder.append("&");
        builder.append("token=");
        builder.append(BuilderTypeManager.getInstance().getBET_TOKEN());

        DataFetchModule.getInstance().fetchJsonGet(builder.toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String s, JSONObject jsonObject) {
                if (view == null || view.uiIsFinishing())
                    return;

                if (code == 0 && jsonObject != null) {
                    // The whole response object is mapped to GuessingPeopleAndCoins by JsonUtil
                    // and passed on exactly as returned.
                    GuessingPeopleAndCoins model = JsonUtil.fromJson(jsonObject.toString(), GuessingPeopleAndCoins.class);
                    view.onMatchBetNumInfoLoaded(model);
                }
            }
        });
    }

    /**
     * Unlike loadData, this leaves guessModel alone and keeps the refreshed model in updatedModel.
     */
    public void updateData(String jsonUrl) {
        dataUpdated = false;
        if (view == null || view.uiIsFinishing())
            return;

        view.showLoading();
        DataFetchModule.getInstance().fetchObjectGet(jsonUrl, GuessModel.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errorCode, String errorMsg, ObjectBase obj) {
                if (view == null || view.uiIsFinishing())
                    return;

                // The indicator is hidden even for a response that is then ignored as a repeat.
                view.hideLoading();
                if (dataUpdated) {
                    return;
                } else {
                    // The flag is set before the error check, so an error response also counts as
                    // this call's one response and is never reported.
                    dataUpdated = true;
                }
                if (errorCode == 0 && obj != null) {
                    updatedModel = (GuessModel) obj;
                    view.onDataUpdated(updatedModel);
                }
            }
        });
    }


    /**
     * Starting the request does not depend on an attached view; the view is only used when
     * present.
     */
    public void loadBanlanceData() {
        if (view != null)
            view.showLoading();
        // Created on first use and reused by later calls; the base URL is read from
        // BuilderTypeManager at that moment.
        if (userInfoService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getQUERY_USER_INFO_BASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            userInfoService = retrofit.create(UserInfoQueryService.class);
        }
        UserInfoServletBean bean = new UserInfoServletBean(AuthSDK.getInstance().getValue("userKey"), 3);
        // The call runs on the io scheduler and results arrive on the Android main thread, where
        // the view methods are invoked.
        userInfoService.getUserInfo(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Each emitted item is cast to UserInfoResultBean, and the balance shown
                        // is the curPoint of its data.
                        handleBalance((UserInfoResultBean) o);
                    }

                    public void handleBalance(@NonNull UserInfoResultBean userInfoResultBean) {
                        if (view == null || view.uiIsFinishing())
                            return;
                        view.hideLoading();
                        view.onBalanceLoaded(userInfoResultBean.getData().getCurPoint());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error is logged before the view check, so it is recorded even after
                        // the screen has gone.
                        WLog.e("jeepc", "getCoinState onError: " + e.toString());
                        if (view == null || view.uiIsFinishing())
                            return;
                        view.hideLoading();
                        view.toastMsg("网络出错,请重试");
                    }

                    @Override
                    public void onComplete() {
                        WLog.d("jeepc", "onComplete() called with: getCoinState");
                    }
                });
    }

    /**
     * Builds BET_URL?userkey=<key>, then one &key=value per entry of params in the map's iteration
     * order, then &app= and &token=. For params x=1 and y=2 the query becomes
     * ?userkey=K&x=1&y=2&app=A&token=T. Keys and values are appended as given, with no encoding.
     */
    public void bet(Map<String, String> params) {
        if (view != null)
            view.showLoading();

        StringBuilder builder = new StringBuilder();
        builder.append(BuilderTypeManager.getInstance().getBET_URL());
        builder.append("?");
        builder.append("userkey=");
        builder.append(AuthSDK.getInstance().getValue("userKey"));
        for (String key:params.keySet()){
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
        }
        builder.append("&");
        builder.append("app=");
        builder.append(BuilderTypeManager.getInstance().getBET_APP());
        builder.append("&");
        builder.append("token=");
        builder.append(BuilderTypeManager.getInstance().getBET_TOKEN());

        DataFetchModule.getInstance().fetchJsonGet(builder.toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String s, JSONObject jsonObject) {
                if (view == null || view.uiIsFinishing())
                    return;
                view.hideLoading();
                if (code == 0 && jsonObject != null) {
                    // A fetch with code 0 passes on the server's resultCode (-1 when the field is
                    // absent) and description (empty when absent); only fetch failures go to
                    // onBetError with the fetch code and message.
                    view.onBeted(jsonObject.optInt("resultCode", -1), jsonObject.optString("description"));
                } else {
                    view.onBetError(code, s);
                }
            }
        });
    }
}
