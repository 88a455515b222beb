/*
 * Receives GuessingCenterPresenter results: the parsed user order record, or a Throwable when the
 * fetch fails.
 */
package com.nornezo.cs.mvp.IView;

import android.support.annotation.NonNull;

import com.nornezo.cs.model.GuessingRecordModel;

public interface IGuessingCenterView extends MvpView {
    void onGetUserOrder(@NonNull GuessingRecordModel guessingRecordModel);
    void onGetDataFailed(Throwable throwable);
}
