/*
 * Callbacks for a list screen: loading indicator, error-and-exit dialog, and data loaded or added
 * as WeiboInteractModel.DataBean.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.WeiboInteractModel;

public interface IWeiboListView {
    void showLoading();
    void hideLoading();
    boolean uiIsFinishing();
    void showErrorExitDlg(String msg);
    void onDataLoaded(WeiboInteractModel.DataBean dataBean);
    void onDataAdded(WeiboInteractModel.DataBean dataBean);

}
