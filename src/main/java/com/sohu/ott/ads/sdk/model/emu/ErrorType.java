package com.sohu.ott.ads.sdk.model.emu;

public enum ErrorType {
    INTERNAL_ERROR, NET_ERROR, NULL_AD_ERROR, REQUEST_PARAMS_ERROR, SDK_EXCEPTION_ERROR
}
