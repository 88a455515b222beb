package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class TemplateBodyBean implements Serializable {
    private List<RecommendRowBean> list;

    public List<RecommendRowBean> getList() {
        return list;
    }

    public void setList(List<RecommendRowBean> list) {
        this.list = list;
    }

    public static class RecommendRowBean implements Serializable {
        private String title;
        private String layout;
        private String jsonUrl;
        private String picUrl;
        private String summary;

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

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
