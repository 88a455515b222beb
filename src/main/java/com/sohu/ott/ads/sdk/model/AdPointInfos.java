package com.sohu.ott.ads.sdk.model;

import java.util.ArrayList;

public class AdPointInfos {
    private final ArrayList<PointInfo> bandInfos = new ArrayList<PointInfo>();

    public ArrayList<PointInfo> getBandInfos() {
        return bandInfos;
    }

    @Override
    public String toString() {
        return "AdPointInfos" + bandInfos;
    }
}
