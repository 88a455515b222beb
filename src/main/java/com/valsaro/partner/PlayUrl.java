package com.valsaro.partner;

/**
 * One play address and its version id (definition): 1 high, 2 fluency, 21 super, 31 original,
 * 32 and above blu-ray, 51 4K.
 */
public class PlayUrl {

    private String url;
    private int versionId;

    public String getUrl() {
        return url;
    }

    public int getVersionId() {
        return versionId;
    }
}
