/*
 * Fetches carousel classification data for a code through a Retrofit service. The request runs on
 * the RxJava io scheduler and its results are delivered on the Android main thread. Each emitted
 * item is cast to CarouselClassificationModel and passed to the view as a success. A null item or
 * a stream error both end in the fail callback. The view is held from construction and checked for
 * null before every callback, and start does nothing.
 */
package com.nornezo.cs.business.carousel;

import android.support.annotation.NonNull;

import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.retrofit.CarouselDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.module.log.WLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarouselVideoPresenterImpl implements CarouselVideoContract.CarouselVideoPresenter {
    private CarouselVideoContract.CarouselVideo view;

    public CarouselVideoPresenterImpl(CarouselVideoContract.CarouselVideo view) {
        this.view = view;
    }

    @Override
    public void requserPlayerData(String classificationCode) {
        // A new service proxy is created on every call, and the Disposable from onSubscribe is not
        // kept.
        RetrofitManager.getInstance().getRetrofit().create(CarouselDataInterface.class)
                .getRemoteData(classificationCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        CarouselClassificationModel carouselClassificationModel = (CarouselClassificationModel) o;
                        handleCarouselModel(carouselClassificationModel);
                    }

                    public void handleCarouselModel(@NonNull CarouselClassificationModel carouselClassificationModel) {
                        // Despite the @NonNull annotation, a null model is checked here and
                        // treated the same as a request failure.
                        if (carouselClassificationModel == null) {
                            WLog.e("CarouselVideoPresenterImpl", "get carouselClassificationModel failed, carouselClassificationModel is null");
                            if (view != null) {
                                view.onGetPlayerDateFail();
                            }
                            return;
                        }
                        if (view != null) {
                            view.onGetPlayerDataSuccess(carouselClassificationModel);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error is only logged with its message, and the view gets the same
                        // fail callback as for a null model, with no detail of the cause.
                        WLog.e("CarouselVideoPresenterImpl", "get carouselClassificationModel failed, " + e.getMessage());
                        if (view != null) {
                            view.onGetPlayerDateFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void start() {

    }
}
