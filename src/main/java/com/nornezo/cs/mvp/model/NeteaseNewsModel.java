package com.nornezo.cs.mvp.model;

import java.util.List;

/**
 * News page (Gson): data.body holds the recommended video (playWin), the picture-news url and
 * the list of news tabs, each with its title and json url.
 */
public class NeteaseNewsModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public static class BodyBean {
            private PlayWinBean playWin;
            private String imgNewsUrl;
            private List<ListBean> list;

            public PlayWinBean getPlayWin() {
                return playWin;
            }

            public String getImgNewsUrl() {
                return imgNewsUrl;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class PlayWinBean {
                private String jsonUrl;

                public String getJsonUrl() {
                    return jsonUrl;
                }
            }

            public static class ListBean {
                private String title;
                private String jsonUrl;

                public String getTitle() {
                    return title;
                }

                public String getJsonUrl() {
                    return jsonUrl;
                }
            }
        }
    }
}
