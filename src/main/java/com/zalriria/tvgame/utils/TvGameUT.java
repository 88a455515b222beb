package com.zalriria.tvgame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

/** Page names of the TV game for the analytics: "tvgame_&lt;type&gt;_&lt;model&gt;[_program][_episode]". */
public class TvGameUT {
    public static final String PageNameTAG = "tvgame";
    public static String Model = "model";
    public static String Type = "";

    public static void setModel(String model) {
        Model = model;
    }

    public static String utUpdatePage(Context context, String type, String programName, String episodeName) {
        Type = type;
        String pageName = PageNameTAG + "_" + type + "_" + Model;
        if (!TextUtils.isEmpty(programName)) {
            pageName = pageName + "_" + programName;
        }
        if (!TextUtils.isEmpty(episodeName)) {
            pageName = pageName + "_" + episodeName;
        }
        if (context != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        }
        return pageName;
    }
}
