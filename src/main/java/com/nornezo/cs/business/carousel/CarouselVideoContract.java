/*
 * Declares the callbacks a carousel video screen implements and the presenter request that
 * triggers them, keyed by a classification code string.
 */
package com.nornezo.cs.business.carousel;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.CarouselClassificationModel;

public interface CarouselVideoContract {
    interface CarouselVideo{
        void onGetPlayerDataSuccess(CarouselClassificationModel volumeModel);
        void onGetPlayerDateFail();
    }
    interface CarouselVideoPresenter extends BasePresenter{
        void requserPlayerData(String classificationCode);
    }
}
