/*
 * Holds process-wide static values for playback screens: fixed string keys, display-type codes,
 * and mutable positions and flags. Any caller may read or write these through the fields or the
 * accessor pairs. Since everything is static, each value is shared by every user in the process
 * and persists until it is overwritten.
 */
package com.nornezo.cs.widget.constant;

/**
 * 播放独有的常量
 */

public class WasuPlayerConstant {

    public final static String carouselFirst = "CAROUSEFIRST";
    public final static String carouselClassificationSXG = "CarouselClassificationSXG";
    public final static String carouselClassificationSXK = "CarouselClassificationSXK";


    // 清晰度
    public static final int SHOWTYPE_DEFINITION = 10;
    // 倍速
    public static final int SHOWTYPE_PLAYSPEED = 100;
    // 电视剧
    public static final int SHOWTYPE_TV_SERIES = 3;


    /**
     * Both positions start at 0 and hold the current category and channel chosen for live viewing;
     * the setters below overwrite them directly.
     */
    public static int ctPosition = 0;
    public static int channelPosition = 0;


    //选择直播用到的当前分类和频道信息
    public static int getCtPosition() {
        return ctPosition;
    }

    public static void setCtPosition(int ctposition) {
        ctPosition = ctposition;
    }

    public static int getChannelPosition() {
        return channelPosition;
    }

    public static void setChannelPosition(int channelposition) {
        channelPosition = channelposition;
    }



    /**运营APK的第一次启动*/
    public static boolean carouselApkFirst =true;

    /**
     * The flag starts true, so until a caller sets it false it reports a first launch.
     */
    public static boolean isCarouselApkFirst() {
        return carouselApkFirst;
    }
    public static void setCarouselApkFirst(boolean carouselFirst) {
        carouselApkFirst = carouselFirst;
    }


    //微博首页弹框
    public static boolean isWeiBoMaskFirst =true;


    /**
     * These positions also start at 0 and, like the other public statics, are read and written
     * directly without accessors.
     */
    public static int ctSXKPosition = 0;
    public static int channelSXKPosition = 0;
    public static int programPosition = 0;


}
