// Stand-in for the Alibaba account SDK logout callback (sign-in service; not rebuilt).
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
