package com.valsaro.base.config;

import com.valsaro.base.manager.PlayerConfig;

/**
 * Process-wide player settings, held in one {@link PlayerConfig}.
 */
public class PlayerSettings {

    private static final PlayerConfig sConfig = new PlayerConfig();

    public static boolean getNeedSkipHeader() {
        return sConfig.isNeedSkipHeader();
    }

    public static void setNeedSkipHeader(boolean needSkipHeader) {
        sConfig.setNeedSkipHeader(needSkipHeader);
    }

    public static boolean getNeedSkipTail() {
        return sConfig.isNeedSkipTail();
    }

    public static void setNeedSkipTail(boolean needSkipTail) {
        sConfig.setNeedSkipTail(needSkipTail);
    }

    public static boolean getNeedAutoNext() {
        return sConfig.isNeedAutoNext();
    }

    public static void setNeedAutoNext(boolean needAutoNext) {
        sConfig.setNeedAutoNext(needAutoNext);
    }

    public static void setNeedContinuePlay(boolean needContinuePlay) {
        sConfig.setNeedContinuePlay(needContinuePlay);
    }

    public static int getPreferDefinition() {
        return sConfig.getmPreferDefinition();
    }

    public static void setPreferDefinition(int definition) {
        sConfig.setmPreferDefinition(definition);
    }

    public static int getPreferPlayRate() {
        return sConfig.getmPreferPlayRate();
    }
}
