// Stand-in for the Alibaba file uploader SDK environment (upload service; not rebuilt).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    public UploaderEnvironmentImpl2(Context context) {
    }
}
