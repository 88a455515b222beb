package com.sohu.ott.ads.sdk.iterface;

import java.util.ArrayList;

public interface IPreDownloadCallback {
    void onSucess(ArrayList<String> urls);
}
