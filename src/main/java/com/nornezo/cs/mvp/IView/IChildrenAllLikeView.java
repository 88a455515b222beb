/*
 * Extends no base view and covers the background URL, loading indicator, loaded data, finishing
 * check and error-exit dialog.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenAllLikeData;

public interface IChildrenAllLikeView {

    void setBg(String bgUrl);

    void showLoading();

    void hideLoading();

    void onDataLoaded(ChildrenAllLikeData data);

    boolean uiIsFinishing();

    void showErrorExitDlg();

}
