/*
 * Receives either a loaded CartoonStarModel or the Throwable that stopped loading.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CartoonStarModel;

public interface ICartoonStarView extends MvpView {
    void onGetDataSucceed(CartoonStarModel cartoonStarModel);
    void onGetDataFailed(Throwable e);
}
