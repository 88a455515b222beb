// Stand-in for the Alibaba Baichuan trade SDK login (sign-in service; not rebuilt). It reads the credential
// stand-in, which is never logged in by itself.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return CredentialManager.INSTANCE.isSessionValid();
    }

    public Session getSession() {
        return isLogin() ? CredentialManager.INSTANCE.getSession() : null;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        CredentialManager.INSTANCE.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
