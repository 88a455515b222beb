/*
 * Callbacks for an asset detail screen: asset detail and trailer results, price queries with
 * whether a ticket download is needed, ad-free state, favorite state, player price changes, toasts
 * and fatal errors; uiIsFinishing lets callers skip a closing screen.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;

public interface IQqbDetailView {
    void loadAssetDetailSuccess(DemandProgram program);
    void loadAssetDetailFailed(int errorCode, String errorMsg);
    void loadTrailerSuccess(TrailerModel trailerModel);
    void queryPriceSuccess(PriceInfo priceInfo, boolean needDownloadTicket);
    void queryPriceFailed(int errorCode, String errorMsg);
    void adFreeQuerySuccess(int freestate);
    void adFreeQueryFailed(int errorCode, String errorMsg);
    void toastMsg(String msg);
    void notifyPlayerPriceChanged(int paymentId, String productId, Object data);
    boolean uiIsFinishing();
    void updateFavoriteUi(boolean favorited);
    void fatalError(String msg);

}
