// Stand-in for the Alibaba file uploader SDK log (upload service; not rebuilt).
package com.uploader.portal;

public class UploaderLogImpl {
    private boolean enableTLog;

    public void setEnableTLog(boolean enable) {
        enableTLog = enable;
    }
}
