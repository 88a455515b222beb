package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.MvpView;

/**
 * Presenter接口类
 */
public interface Presenter<V extends MvpView> {

    /**
     * 绑定Presenter与View
     */
    void attachView(V mvpView);

    /**
     * 解绑Presenter与View
     */
    void detachView();

}
