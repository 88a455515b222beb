// Stand-in for the Alibaba file uploader SDK task (upload service; not rebuilt).
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
