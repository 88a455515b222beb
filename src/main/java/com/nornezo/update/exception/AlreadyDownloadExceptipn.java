/*
 * Unchecked exception carrying a file path, read back through getApkPath().
 */
package com.nornezo.update.exception;

/**
 * 已经下载过apk文件
 */
public class AlreadyDownloadExceptipn extends RuntimeException {
   String mApkPath;

    public AlreadyDownloadExceptipn(String apkPath) {
       mApkPath=apkPath;
    }

    public String getApkPath(){
        return mApkPath;
    }
}
