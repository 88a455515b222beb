/*
 * Callbacks for a loaded cartoon list, category data paired with a position, or a failure's
 * Throwable.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CartoonListModel;
import com.nornezo.cs.model.CatData;

public interface ICartoonListView extends MvpView{
    void onGetDataSucceed(CartoonListModel cm);

    void onGetCatData(CatData catData, int dataPosition);

    void onGetDataFailed(Throwable e);
}
