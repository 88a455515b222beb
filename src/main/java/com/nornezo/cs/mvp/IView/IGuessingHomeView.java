/*
 * Receives GuessingHomePresenter results: the league list, match lists tagged with the league
 * index that was requested, or a failure.
 */
package com.nornezo.cs.mvp.IView;

import android.support.annotation.NonNull;

import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;

public interface IGuessingHomeView extends MvpView {
    void onGetLeaguesSucceed(@NonNull GuessingHomeModel guessingHomeModel);
    void onGetMatchsSucceed(@NonNull GuessingMatchModel guessMatchModel, @NonNull int position);
    void onGetDataFailed(Throwable throwable);
}
