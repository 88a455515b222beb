/*
 * Callback pair that receives either the loaded ChildrenBrandAreaModel or the Throwable behind a
 * failure.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenBrandAreaModel;

public interface IBrandAreaView extends MvpView{
    void onGetDataSuccess(ChildrenBrandAreaModel childrenBrandAreaModel);

    void onGetDataFailed(Throwable e);
}
