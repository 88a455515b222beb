package com.valsaro.base.logsystem.storage;

/**
 * 视频播放日志
 */
public class VideoPlayStorage extends Storage {

    public VideoPlayStorage(int cacheCount) {
        super(cacheCount);
    }

    @Override
    public String getFileSuffix() {
        return ".vp";
    }
}
