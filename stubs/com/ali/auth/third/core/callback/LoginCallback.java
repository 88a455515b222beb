// Stand-in for the Alibaba account SDK login callback (sign-in service; not rebuilt).
package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
