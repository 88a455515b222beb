package com.valsaro.base.logsystem.storage;

/**
 * 播放质量日志
 */
public class PlayQualityStorage extends Storage {

    public PlayQualityStorage(int cacheCount) {
        super(cacheCount);
    }

    @Override
    public String getFileSuffix() {
        return ".pq";
    }
}
