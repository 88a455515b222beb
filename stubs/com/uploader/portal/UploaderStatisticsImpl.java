// Stand-in for the Alibaba file uploader SDK statistics (upload service; not rebuilt).
package com.uploader.portal;

public class UploaderStatisticsImpl {
}
