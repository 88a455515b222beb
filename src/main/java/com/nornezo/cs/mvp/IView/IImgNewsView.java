/*
 * Receives ImgNewsPresenter results: a parsed image news model, or a failure Throwable.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ImgNewsModel;

public interface IImgNewsView extends MvpView{

    void onGetImgDataSucceed(ImgNewsModel mImgNewsModel);
    void onGetImgDataFaied(Throwable throwable);
}
