/*
 * Callbacks GuessDetailPresenter drives: a loading indicator, messages and an exit dialog, loaded
 * and refreshed match data, coin balance, bet results and bet counts; uiIsFinishing lets callbacks
 * skip a closing screen.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;

public interface IGuessDetailView {
    void showLoading();
    void hideLoading();
    void toastMsg(String msg);
    void showErrorExitDlg(String msg);
    boolean uiIsFinishing();
    void onDataLoaded(GuessModel model);
    void onDataUpdated(GuessModel model);
    void onBalanceLoaded(int balance);
    void onBeted(int code,String description);
    void onBetError(int code,String msg);
    void onMatchBetNumInfoLoaded(GuessingPeopleAndCoins peopleAndCoins);
}
