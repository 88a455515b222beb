/*
 * Requests esports carousel channel data and program lists through CarouselBo, with
 * BaseDefaultObserver callbacks that cast each result and report to a listener set at
 * construction. Channel data goes to the listener unchanged, or as a failure when it is null or
 * the query fails. For program data, the list from MemoryDateUtil.findTodayData replaces the
 * program's list and is stored under the caller's index before the listener is told. Every
 * listener call is skipped when the listener is null.
 */
package com.nornezo.cs.business.esportsCarousel;

import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.module.log.WLog;

import java.util.List;

public class EsportsCarouselPresenterImpl implements EsportsCarouselContract.EsportsCarousePresenter {
    private EsportsCarouselContract.EsportsCarouseListener listener;

    public EsportsCarouselPresenterImpl(EsportsCarouselContract.EsportsCarouseListener listener) {
        this.listener = listener;
    }

    @Override
    public void requserChannelData(String channelId) {
        CarouselBo.queryChannelData(channelId, new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object o) {
                EsportsCarouselModel carouselClassificationModel = (EsportsCarouselModel) o;
                handleCarouselModel(carouselClassificationModel);
            }

            public void handleCarouselModel(EsportsCarouselModel mChannelData) {
                if (mChannelData == null) {
                    WLog.e("EsportsCarouselPresenterImpl", "get EsportsCarouselModel failed, EsportsCarouselModel is null");
                    if (listener != null) {
                        listener.onGetChannelDataFail();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onGetChannelDataSuccess(mChannelData);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // super.onFail runs the base handling first; the code and message are not passed
                // on to the listener.
                super.onFail(code, message);
                if (listener != null) {
                    listener.onGetChannelDataFail();
                }
            }
        });
    }

    @Override
    public void requserChannelPorgram(String channelId, final int index) {
        // index is final so the anonymous observer can capture it, and it is handed back unchanged
        // so the caller can match the reply to its request.
        CarouselBo.queryPorgramData(channelId, new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object o) {
                EsportsCarouselProgram carouselClassificationModel = (EsportsCarouselProgram) o;
                handleProgram(carouselClassificationModel);
            }

            public void handleProgram(EsportsCarouselProgram program) {
                // A null program is only logged, and unlike in the channel request the listener
                // gets no fail callback.
                if (program == null) {
                    WLog.e("EsportsCarouselPresenterImpl", "get EsportsCarouselProgram failed, EsportsCarouselProgram is null ");
                    return;
                }
                List<EsportsCarouselProgram.ProgramBean> todayList = MemoryDateUtil.findTodayData(program.getList());
                // The list from findTodayData is stored under index and also set back on the
                // program, so the listener receives the same list that was passed to
                // MemoryDateUtil.
                MemoryDateUtil.addProgramList(index, todayList);
                program.setList(todayList);
                if (listener != null) {
                    listener.onGetChannelPorgramSuccess(program, index);
                }
            }

            @Override
            public void onFail(int code, String message) {
                WLog.e("EsportsCarouselPresenterImpl", "code = " + code + "，message = " + message);
                if (listener != null) {
                    listener.onGetChannelPorgramFail();
                }
            }
        });
    }

    @Override
    public void start() {

    }
}
