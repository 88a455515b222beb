package com.valsaro.base.utils;

import com.valsaro.base.manager.MediaResource;

/**
 * Converts the media resource enums to the int values of the SDK interface.
 */
public class ConvertUtil {

    /**
     * FLUENCY 1, HIGH 2, SUPER 4, ORIGINAL 8, BLUERAY 16, FOURK 32, the H.265 ones 33-38; 0 for
     * an unknown definition.
     */
    public static int getDefinition(MediaResource.Definition definition) {
        if (definition == null) {
            return 0;
        }
        switch (definition) {
            case FLUENCY: return 1;
            case HIGH: return 2;
            case SUPER: return 4;
            case ORIGINAL: return 8;
            case BLUERAY: return 16;
            case FOURK: return 32;
            case FLUENCY265: return 33;
            case HIGH265: return 34;
            case SUPER265: return 35;
            case ORIGINAL265: return 36;
            case BLUERAY265: return 37;
            case FOURK265: return 38;
            default: return 0;
        }
    }

    public static int getPlayRate(MediaResource.PlayRate playRate) {
        return playRate == null ? 0 : playRate.value;
    }
}
