// Stand-in for the Alibaba account SDK login component (sign-in service; not rebuilt). The QR login server
// is not reachable, so no login answer is given.
package com.ali.auth.third.login;

import com.ali.auth.third.core.model.LoginReturnData;
import com.ali.auth.third.core.model.RpcResponse;

public class LoginComponent {
    public static final LoginComponent INSTANCE = new LoginComponent();

    public RpcResponse<LoginReturnData> loginByQRCode(String at, long t) {
        return null;
    }
}
