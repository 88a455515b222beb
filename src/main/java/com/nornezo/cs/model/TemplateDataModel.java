package com.nornezo.cs.model;

import java.io.Serializable;

public class TemplateDataModel implements Serializable {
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
        private TemplateBannerBean banner;
        private TemplateBodyBean body;

        public TemplateBannerBean getBanner() {
            return banner;
        }

        public void setBanner(TemplateBannerBean banner) {
            this.banner = banner;
        }

        public TemplateBodyBean getBody() {
            return body;
        }

        public void setBody(TemplateBodyBean body) {
            this.body = body;
        }
    }
}
