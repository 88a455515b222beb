// Stand-in for the Alibaba account SDK QR login screen (sign-in service; not rebuilt).
package com.ali.auth.third.ui;

import android.app.Activity;

public class QrLoginActivity extends Activity {
}
