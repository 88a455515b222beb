// Stand-in for the Alibaba account SDK QR login task (sign-in service; not rebuilt): runs asyncExecute in the
// background and hands any failure to doWhenException.
package com.ali.auth.third.login.task;

import android.os.AsyncTask;

import com.ali.auth.third.ui.context.BridgeCallbackContext;

public abstract class LoginByQrCodeTask extends AsyncTask<String, Void, Void> {
    protected BridgeCallbackContext bridgeCallbackContext;

    public LoginByQrCodeTask(BridgeCallbackContext callbackContext) {
        this.bridgeCallbackContext = callbackContext;
    }

    protected abstract Void asyncExecute(String... params);

    protected abstract void doWhenException(Throwable t);

    @Override
    protected Void doInBackground(String... params) {
        try {
            return asyncExecute(params);
        } catch (Throwable t) {
            doWhenException(t);
            return null;
        }
    }
}
