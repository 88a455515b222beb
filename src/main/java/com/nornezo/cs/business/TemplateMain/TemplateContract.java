/*
 * Pairs the template-screen presenter's requests with the view callbacks that receive their
 * results.
 */
package com.nornezo.cs.business.TemplateMain;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.mvp.IView.IMainMVPView;

public interface TemplateContract {
    interface TemplatePresenter extends BasePresenter {
        void requestData(String ver);

        void requestRowData(String url,int rowIndex);
    }
    interface TemplateView extends IMainMVPView {
        void onGetTemplateData(TemplateDataModel templateDataModel);

        /**
         * rowIndex is the value given to requestRowData, returned so the view can place the row or
         * mark it failed.
         */
        void onGetRowData(RecommendRowDataModel rowDataModel, int rowIndex);

        void onGetRowOnError(int rowIndex);

        void showLoadingView();

        void hideLoadingView();
    }
}
