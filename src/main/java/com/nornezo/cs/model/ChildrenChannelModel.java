package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class ChildrenChannelModel implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public static class BodyBean implements Serializable {
            private List<CartoonsBean> cartoons;
            private List<EntrysBean> entrys;
            private InfoBarBean infoBar;

            public List<CartoonsBean> getCartoons() {
                return cartoons;
            }

            public void setCartoons(List<CartoonsBean> cartoons) {
                this.cartoons = cartoons;
            }

            public List<EntrysBean> getEntrys() {
                return entrys;
            }

            public void setEntrys(List<EntrysBean> entrys) {
                this.entrys = entrys;
            }

            public InfoBarBean getInfoBar() {
                return infoBar;
            }

            public void setInfoBar(InfoBarBean infoBar) {
                this.infoBar = infoBar;
            }

            public static class CartoonsBean implements Serializable {
            }

            public static class EntrysBean implements Serializable {
                private String recommendUrl;

                public String getRecommendUrl() {
                    return recommendUrl;
                }

                public void setRecommendUrl(String recommendUrl) {
                    this.recommendUrl = recommendUrl;
                }
            }

            public static class InfoBarBean implements Serializable {
            }
        }
    }
}
