/*
 * Loads the template layout and individual row data over the network and forwards the results to a
 * TemplateView. Both request methods share one Retrofit-created TemplateDataInterface, built on
 * first use, run the call on the io scheduler and deliver to the Android main thread, so view
 * callbacks happen on the UI thread. A template failure only hides the loading view, while a row
 * failure or empty row reports onGetRowOnError with the row's index.
 */
package com.nornezo.cs.business.TemplateMain;

import android.support.annotation.NonNull;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.TemplateDataInterface;
import com.nornezo.module.log.WLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class TemplatePresenterImpl implements TemplateContract.TemplatePresenter {
    /**
     * May be null; every callback checks it before use.
     */
    private TemplateContract.TemplateView view;
    /**
     * Created lazily by whichever request runs first and reused afterwards; start does no setup,
     * so either request can be called first.
     */
    private TemplateDataInterface dataInterface;

    public TemplatePresenterImpl(TemplateContract.TemplateView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void requestData(String ver) {
        if (dataInterface == null) {
            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            dataInterface = retrofit.create(TemplateDataInterface.class);
        }
        Observable<TemplateDataModel> observable = dataInterface.getRemoteData(ver);
        // subscribeOn moves the network call to the io pool and observeOn brings results back to
        // the main thread for the view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TemplateDataModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull TemplateDataModel templateDataModel) {
                        handleTemplateData(templateDataModel);
                    }

                    public void handleTemplateData(@NonNull TemplateDataModel templateDataModel) {
                        // A null model hides the loading indicator and logs instead of reaching
                        // onGetTemplateData.
                        if (templateDataModel == null) {
                            if (null != view) view.hideLoadingView();
                            WLog.e("TemplatePresenter",
                                    "get TemplateDataModel failed, templateDataModel is null");
                            return;
                        }
                        if (null != view) view.onGetTemplateData(templateDataModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        WLog.e("TemplatePresenter",
                                "get TemplateDataModel failed, " + e.getMessage());
                        // On failure only the loading view is hidden; the view gets no template
                        // callback.
                        if (null != view) view.hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestRowData(String id, final int rowIndex) {
        if (dataInterface == null) {
            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            dataInterface = retrofit.create(TemplateDataInterface.class);
        }
        Observable<RecommendRowDataModel> observable = dataInterface.getRowData(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendRowDataModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecommendRowDataModel rowDataModel) {
                        handleRowData(rowDataModel);
                    }

                    public void handleRowData(RecommendRowDataModel rowDataModel) {
                        // A null row is reported like a failed request.
                        if (rowDataModel == null) {
                            if (null != view) view.onGetRowOnError(rowIndex);
                            return;
                        }
                        if (null != view) view.onGetRowData(rowDataModel, rowIndex);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        WLog.e("TemplatePresenter", e.getMessage());
                        // Any error from the call reaches the view as a failed row at the same
                        // index.
                        if (null != view) view.onGetRowOnError(rowIndex);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
