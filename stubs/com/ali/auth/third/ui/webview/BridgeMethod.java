// Stand-in for the Alibaba account SDK bridge annotation (sign-in service; not rebuilt).
package com.ali.auth.third.ui.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMethod {
}
