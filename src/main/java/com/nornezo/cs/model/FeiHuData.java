package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class FeiHuData implements Serializable {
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
        private BodyBean body;

        public BannerBean getBanner() {
            return banner;
        }

        public void setBanner(BannerBean banner) {
            this.banner = banner;
        }

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public static class BannerBean implements Serializable {
            private List<ListBean> list;
            private List<PackageImagesBean> packageImages;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public List<PackageImagesBean> getPackageImages() {
                return packageImages;
            }

            public void setPackageImages(List<PackageImagesBean> packageImages) {
                this.packageImages = packageImages;
            }

            public static class ListBean implements Serializable {
                private String layout;
                private String jsonUrl;
                private String picUrl;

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
            }

            public static class PackageImagesBean implements Serializable {
                private String pgId;
                private int pgType;
                private String picUrl;

                public String getPgId() {
                    return pgId;
                }

                public void setPgId(String pgId) {
                    this.pgId = pgId;
                }

                public int getPgType() {
                    return pgType;
                }

                public void setPgType(int pgType) {
                    this.pgType = pgType;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }
            }
        }

        public static class BodyBean implements Serializable {
            private List<ListBeanX> list;

            public List<ListBeanX> getList() {
                return list;
            }

            public void setList(List<ListBeanX> list) {
                this.list = list;
            }

            public static class ListBeanX implements Serializable {
                private String title;
                private String jsonUrl;
                private String picUrl;
                private int total;
                private AllBean all;
                private MoreBean more;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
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

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public AllBean getAll() {
                    return all;
                }

                public void setAll(AllBean all) {
                    this.all = all;
                }

                public MoreBean getMore() {
                    return more;
                }

                public void setMore(MoreBean more) {
                    this.more = more;
                }

                public static class AllBean implements Serializable {
                    private String layout;
                    private String jsonUrl;
                    private String picUrl;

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
                }

                public static class MoreBean implements Serializable {
                    private String layout;
                    private String jsonUrl;
                    private String picUrl;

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
                }
            }
        }
    }
}
