/*
 * Receives schedule list results: the list on success, or a code and message on failure.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ESportsScheduleModel;

import java.util.List;

public interface IScheduleView extends MvpView {
    void loadDataSuccess(List<ESportsScheduleModel> data);
    void loadDataFailed(int code, String message);

    public boolean uiIsFinishing();
}
