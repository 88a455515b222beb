package com.zalriria.common.base;

/** Base of the game screens' presenters: holds the model and the view it drives. */
public class BasePresenter<M extends IModel, V extends IView> {
    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    public void onDestroy() {
        mModel = null;
        mRootView = null;
    }
}
