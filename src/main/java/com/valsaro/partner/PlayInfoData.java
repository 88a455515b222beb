package com.valsaro.partner;

import java.util.List;

/**
 * Answer of the play info request: {"status":..,"data":{"playInfo":[{"url":..,"versionId":..}]}}.
 */
public class PlayInfoData {

    private int status;
    private PlayInfo data;

    public PlayInfo getData() {
        return data;
    }

    public static class PlayInfo {
        private List<PlayUrl> playInfo;

        public List<PlayUrl> getPlayInfo() {
            return playInfo;
        }
    }
}
