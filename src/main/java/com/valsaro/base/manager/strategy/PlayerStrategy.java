package com.valsaro.base.manager.strategy;

/**
 * Decides which resource and player to use when playing starts or fails.
 */
public interface PlayerStrategy {

    interface OnResultListener {
        void onResult(Result result);
    }

    void setParams(Object... params);

    void update(Object... params);

    Result try2decideWhenPlay();

    Result try2decideWhenFail(int errorCode);

    void setOnResultListener(OnResultListener listener);
}
