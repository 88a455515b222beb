package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class EsportsCarouselProgram implements Serializable {
    private List<ProgramBean> list;

    public List<ProgramBean> getList() {
        return list;
    }

    public void setList(List<ProgramBean> list) {
        this.list = list;
    }

    public static class ProgramBean implements Serializable {
        private String assetId;
        private String catId;
        private String itemId;
        private String playUrl;
        private String startTime;
        private String vodTitle;
        private String layout;

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getVodTitle() {
            return vodTitle;
        }

        public void setVodTitle(String vodTitle) {
            this.vodTitle = vodTitle;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }
    }
}
