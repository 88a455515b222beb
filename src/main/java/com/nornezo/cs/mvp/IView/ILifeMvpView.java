/*
 * Adds to the IMainMVPView callbacks two asset list results, one looped asset item, and an error
 * with code and message.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface ILifeMvpView extends IMainMVPView {
    void getDataSuccess1(List<AssetsDataModel> data);//MVP数据层回传数据
    void getLoopDataSuccess(AssetsDataModel data);//MVP数据层回传数据
    void getDataError(int code, String msg);//MVP数据层回传数据
    void getDataSuccess2(List<AssetsDataModel> data);//MVP数据层回传数据
}
