// Stand-in for the Alibaba account SDK QR view holder (sign-in service; not rebuilt).
package com.ali.auth.third.ui;

import com.ali.auth.third.core.callback.LoginCallback;

public class QRView {
    public static LoginCallback mLoginCallback;
}
