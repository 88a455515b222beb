// Stand-in for the Alibaba file uploader SDK dependency bundle (upload service; not rebuilt).
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment, UploaderLogImpl log,
            UploaderStatisticsImpl statistics) {
    }
}
