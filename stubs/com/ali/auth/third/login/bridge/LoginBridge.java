// Stand-in for the Alibaba account SDK login bridge (sign-in service; not rebuilt). The web login calls
// reach no account server and answer with a failure.
package com.ali.auth.third.login.bridge;

import com.ali.auth.third.ui.context.BridgeCallbackContext;

public class LoginBridge {
    private static final int UNAVAILABLE = 10010;

    public void auth(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }

    public void bindByUsername(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }

    public void unbindByUsername(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }

    public void loginByUsername(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }

    public void loginByQrCode(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }

    public void qrLoginConfirm(BridgeCallbackContext callback, String params) {
        callback.onFailure(UNAVAILABLE, "login service unavailable");
    }
}
