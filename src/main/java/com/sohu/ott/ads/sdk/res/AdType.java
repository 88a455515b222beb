package com.sohu.ott.ads.sdk.res;

public enum AdType {
    OAD, PAD, STARTIMG, CORNER, BAND, BANNER, OPEN_PREDOWNLOAD
}
