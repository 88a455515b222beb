/*
 * Loads channel data for an app channel code from a Retrofit service and hands it to the view on
 * the Android main thread, with the network call on the io scheduler. The service proxy is created
 * on the first request and reused afterwards. A null model and a stream error are both only
 * logged, so the view is not told in those cases. requestBanner and start do nothing.
 */
package com.nornezo.cs.business.channel;

import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.retrofit.DemandDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.module.log.WLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChannelPresenterImpl implements ChannelContract.ChannelPresenter {
    public static final String TAG = "ChannelPresenterImpl";

    private ChannelContract.ChannelView view;
    /**
     * Created by the first requestData call and kept for the presenter's lifetime.
     */
    private DemandDataInterface dataInterface;

    public ChannelPresenterImpl(ChannelContract.ChannelView view) {
        this.view = view;
    }

    @Override
    public void requestBanner() {}

    @Override
    public void requestData(String appChannelCode) {
        if(dataInterface == null)
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(DemandDataInterface.class);
            // Only the assignment above is guarded by the if, so this subscription runs on every
            // call, whether or not the proxy was just created.
            dataInterface.getRemoteData(appChannelCode).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ChannelDataModel channelDataModel = (ChannelDataModel) o;
                        handleChannelModel(channelDataModel);
                    }

                    public void handleChannelModel(ChannelDataModel channelDataModel){
                        // A null model ends here with a log line and no view callback.
                        if(channelDataModel == null ){
                            WLog.e(TAG,"get ChannelDataModel failed, model is null");
                            return;
                        }
                        if (view != null) {
                            view.onGetChannelDate(channelDataModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WLog.e(TAG,"get ChannelDataModel failed," + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void start() {}
}
