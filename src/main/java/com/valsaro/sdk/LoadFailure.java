package com.valsaro.sdk;

/**
 * Why loading the play information failed, reported to {@link PlayerMonitor#onLoadFail}.
 */
public enum LoadFailure {
    OTHER, NEXT_NOT_EXIST, PREVIOUS_NOT_EXIST, UNREACHED, IP_LIMIT, MOBILE_LIMIT, APP_PERMISSION
}
