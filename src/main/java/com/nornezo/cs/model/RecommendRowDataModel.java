package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class RecommendRowDataModel implements Serializable {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String layout;
            private String cmark;
            private String jsonUrl;
            private String lostfocusPicUrl;
            private String onfoucusPicUrl;
            private String picUrl;
            private String points;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public String getCmark() {
                return cmark;
            }

            public void setCmark(String cmark) {
                this.cmark = cmark;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public void setJsonUrl(String jsonUrl) {
                this.jsonUrl = jsonUrl;
            }

            public String getLostfocusPicUrl() {
                return lostfocusPicUrl;
            }

            public void setLostfocusPicUrl(String lostfocusPicUrl) {
                this.lostfocusPicUrl = lostfocusPicUrl;
            }

            public String getOnfoucusPicUrl() {
                return onfoucusPicUrl;
            }

            public void setOnfoucusPicUrl(String onfoucusPicUrl) {
                this.onfoucusPicUrl = onfoucusPicUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getPoints() {
                return points;
            }

            public void setPoints(String points) {
                this.points = points;
            }
        }
    }
}
