package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.MvpView;

/**
 * Base of the presenters: holds the attached view until detachView; getMvpView is null after
 * that, so late responses can check it.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }
}
