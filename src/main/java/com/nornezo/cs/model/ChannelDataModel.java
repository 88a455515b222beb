package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class ChannelDataModel implements Serializable {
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
        private BannerBean banner;
        private TemplateBodyBean body;

        public BannerBean getBanner() {
            return banner;
        }

        public void setBanner(BannerBean banner) {
            this.banner = banner;
        }

        public TemplateBodyBean getBody() {
            return body;
        }

        public void setBody(TemplateBodyBean body) {
            this.body = body;
        }

        public static class BannerBean implements Serializable {
            private List<TemplateBannerBean.ItemBean> list;

            public List<TemplateBannerBean.ItemBean> getList() {
                return list;
            }

            public void setList(List<TemplateBannerBean.ItemBean> list) {
                this.list = list;
            }
        }
    }
}
