/*
 * Extends no base view; beyond loading and error hooks it drives playback of a given or next video
 * and shows a price for a video position.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenData;
import com.nornezo.cs.model.DemandProgram;

public interface IChildrenSongView {

    void playVideo(DemandProgram demandProgram, int videoPosition);

    void onPriceChange(int price, int videoPosition);

    void showLoading();

    void hideLoading();

    void showErrorExitDlg();

    void onDataLoaded(ChildrenData childrenData);

    boolean uiIsFinishing();

    void playNextVideo();
}
