package com.zalriria.common.base;

import android.os.Bundle;

import com.zalriria.common.widget.WaitProgressDialog;

/**
 * Base of the game's MVP activities: sets the content view the subclass names, creates its presenter, then
 * lets it build its views; shows or hides the wait dialog on request.
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity {
    protected P mPresenter;
    private WaitProgressDialog mWaitDialog;

    protected abstract P createPresenter();

    protected abstract int provideContentViewId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        mPresenter = createPresenter();
        initView();
    }

    public void OnWaitProgressDialog(boolean show) {
        if (show) {
            if (mWaitDialog == null) {
                mWaitDialog = new WaitProgressDialog(this);
            }
            if (!isFinishing() && !mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        } else if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        OnWaitProgressDialog(false);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
