/*
 * Extends the login bridge so that, once dispose has been called, every bridge method here returns
 * at once and does nothing. Until then each call goes to the parent class, except QR-code login,
 * which runs a LoginByQRCodeTaskWrapper built on the callback context instead of the parent's
 * code.
 */
package com.zalriria.tvgame.request;

import com.ali.auth.third.login.bridge.LoginBridge;
import com.ali.auth.third.ui.context.BridgeCallbackContext;
import com.ali.auth.third.ui.webview.BridgeMethod;
import com.yunos.tvbuyview.request.LoginByQRCodeTaskWrapper;

public class LoginBridgeWrapper extends LoginBridge {

    /**
     * Starts false and only dispose changes it; nothing here resets it, so a disposed bridge stays
     * inert for good.
     */
    private boolean disposed = false;

    public void dispose(){
        disposed = true;
    }

    @BridgeMethod
    @Override
    public void auth(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        super.auth(bridgeCallbackContext, params);
    }

    @BridgeMethod
    @Override
    public void bindByUsername(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        super.bindByUsername(bridgeCallbackContext, params);
    }

    @BridgeMethod
    @Override
    public void unbindByUsername(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        super.unbindByUsername(bridgeCallbackContext, params);
    }

    @BridgeMethod
    @Override
    public void loginByUsername(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        super.loginByUsername(bridgeCallbackContext, params);
    }

    /**
     * 扫码登录
     */
    @BridgeMethod
    @Override
    public void loginByQrCode(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        // A fresh task is made on every call, the parent's loginByQrCode is never invoked, and the
        // callback context travels with the task.
        LoginByQRCodeTaskWrapper byQRCodeTaskWrapper = new LoginByQRCodeTaskWrapper(bridgeCallbackContext);
        byQRCodeTaskWrapper.execute(params);
    }

    @BridgeMethod
    @Override
    public void qrLoginConfirm(BridgeCallbackContext bridgeCallbackContext, String params) {
        if(disposed)
            return;
        super.qrLoginConfirm(bridgeCallbackContext, params);
    }
}
