// Stand-in for the Alibaba file uploader SDK result (upload service; not rebuilt).
package com.uploader.export;

public interface ITaskResult {
    String getFileUrl();
}
