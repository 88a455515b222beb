package com.zalriria.tvgame.entity;

import java.util.List;

/** A game's material as the server sends it: skin image, rule (lottery type), safe code and the prize list. */
public class GameDetail {
    private String gameSkin;
    private String rule;
    private String safeCode;
    private List<ListBean> list;

    public String getGameSkin() {
        return gameSkin;
    }

    public String getRule() {
        return rule;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** One prize of the wheel: its type and picture. */
    public static class ListBean {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
