package com.valsaro.base.logsystem.storage;

/**
 * 用户行为日志
 */
public class UserActionStorage extends Storage {

    public UserActionStorage(int cacheCount) {
        super(cacheCount);
    }

    @Override
    public String getFileSuffix() {
        return ".ua";
    }
}
