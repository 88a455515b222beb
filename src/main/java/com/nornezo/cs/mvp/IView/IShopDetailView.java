/*
 * Receives an asset's detail and the result of a channel list request, as CatData or a bare
 * failure.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;

public interface IShopDetailView extends MvpView {
    void loadAssetDetailSuccess(DemandProgram program);
    void requestChannelListSuccess(CatData catData);
    void requestChannelListFailed();
}
