/*
 * Serializable tree for the home screen configuration: a status code and a DataBean holding a
 * start JSON URL, a ConfigBean of site-wide settings, a PushBean and the list of tabs. Every
 * nested type implements Serializable too, which Java serialization requires for the objects
 * beneath HomeModel to be written with it. All types are plain state except TabsBean.getDetailID,
 * which turns the tab's raw jsonData text into a DetailID through JsonUtil on demand, returning
 * null instead of throwing when the text is missing or cannot be parsed.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.cs.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class HomeModel implements Serializable {

    /**
     * Status number for the whole response; it reads 0 when never set and no value is interpreted
     * here.
     */
    private int code;
    /**
     * Null until set, so callers must check it before reaching config, push or tabs.
     */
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

        /**
         * A single URL string kept as given; nothing in this class fetches it.
         */
        private String appStartJsonUrl;
        private ConfigBean config;
        private PushBean push;
        private List<TabsBean> tabs;

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public PushBean getPush() {
            return push;
        }

        public void setPush(PushBean push) {
            this.push = push;
        }

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabsBean> tabs) {
            this.tabs = tabs;
        }

        public String getAppStartJsonUrl() {
            return appStartJsonUrl;
        }

        public void setAppStartJsonUrl(String appStartJsonUrl) {
            this.appStartJsonUrl = appStartJsonUrl;
        }

        /**
         * Site-wide settings: extra parameters, an image root path, a cover picture URL, the site
         * id, stime, a domain string and the corner mark and theme lists.
         */
        public static class ConfigBean implements Serializable {

            private String extParams;
            /**
             * Kept as one string; nothing in this class joins it with any of the picture URLs, so
             * how it combines with them is up to the reader.
             */
            private String imgRootPath;
            private String playCoverPicUrl;
            /**
             * Boxed so it can be null when absent; assigning getSiteId() to an int while it is
             * null throws NullPointerException on unboxing.
             */
            private Integer siteId;
            private String stime;
            /**
             * One string, not a list; any splitting into separate domains happens outside this
             * class.
             */
            private String whiteDomains;
            /**
             * Each entry pairs a cmark string with a picture URL; TabsBean carries a cmark as
             * well, but no lookup between them is done here, and duplicate cmark entries are not
             * prevented.
             */
            private List<CornerMarksBean> cornerMarks;
            /**
             * Named themes but typed as BackgroundBean, so each theme holds only a background
             * picture URL.
             */
            private List<BackgroundBean> themes;

            public String getExtParams() {
                return extParams;
            }

            public void setExtParams(String extParams) {
                this.extParams = extParams;
            }

            public String getImgRootPath() {
                return imgRootPath;
            }

            public void setImgRootPath(String imgRootPath) {
                this.imgRootPath = imgRootPath;
            }

            public String getPlayCoverPicUrl() {
                return playCoverPicUrl;
            }

            public void setPlayCoverPicUrl(String playCoverPicUrl) {
                this.playCoverPicUrl = playCoverPicUrl;
            }

            public Integer getSiteId() {
                return siteId;
            }

            public void setSiteId(Integer siteId) {
                this.siteId = siteId;
            }

            public String getStime() {
                return stime;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public String getWhiteDomains() {
                return whiteDomains;
            }

            public void setWhiteDomains(String whiteDomains) {
                this.whiteDomains = whiteDomains;
            }

            public List<CornerMarksBean> getCornerMarks() {
                return cornerMarks;
            }

            public void setCornerMarks(List<CornerMarksBean> cornerMarks) {
                this.cornerMarks = cornerMarks;
            }

            public List<BackgroundBean> getThemes() {
                return themes;
            }

            public void setThemes(List<BackgroundBean> themes) {
                this.themes = themes;
            }

            public static class CornerMarksBean implements Serializable {

                private String cmark;
                private String picUrl;

                public String getCmark() {
                    return cmark;
                }

                public void setCmark(String cmark) {
                    this.cmark = cmark;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }
            }

            public static class BackgroundBean implements Serializable {

                private String bgPicUrl;

                public String getBgPicUrl() {
                    return bgPicUrl;
                }

                public void setBgPicUrl(String bgPicUrl) {
                    this.bgPicUrl = bgPicUrl;
                }
            }
        }

        /**
         * Single push entry with a JSON URL, a layout and a picture URL, all plain strings.
         */
        public static class PushBean implements Serializable {

            private String jsonUrl;
            private String layout;
            private String picUrl;

            public String getJsonUrl() {
                return jsonUrl;
            }

            public void setJsonUrl(String jsonUrl) {
                this.jsonUrl = jsonUrl;
            }

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }

        /**
         * One home tab: name, layout, cmark and pictures for normal, focused, unfocused and
         * background states, an optional tvCtrl and raw jsonData read by getDetailID.
         */
        public static class TabsBean implements Serializable {

            private String cmark;
            private String jsonUrl;
            private String layout;
            private String name;
            private String picUrl;
            /**
             * Boxed like siteId; a null value throws NullPointerException if unboxed, so check for
             * null before comparing it as an int.
             */
            private Integer selected;
            private TvctrlBean tvCtrl;
            private String backgroudImg;
            private String lostfocusImg;
            private String onfocusImg;
            /**
             * Raw JSON text read only by getDetailID; no accessor in this class writes it.
             */
            private String jsonData;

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

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public Integer getSelected() {
                return selected;
            }

            public void setSelected(Integer selected) {
                this.selected = selected;
            }

            public TvctrlBean getTvCtrl() {
                return tvCtrl;
            }

            public void setTvCtrl(TvctrlBean tvCtrl) {
                this.tvCtrl = tvCtrl;
            }

            public String getBackgroudImg() {
                return backgroudImg;
            }

            public void setBackgroudImg(String backgroudImg) {
                this.backgroudImg = backgroudImg;
            }

            public String getLostfocusImg() {
                return lostfocusImg;
            }

            public void setLostfocusImg(String lostfocusImg) {
                this.lostfocusImg = lostfocusImg;
            }

            public String getOnfocusImg() {
                return onfocusImg;
            }

            public void setOnfocusImg(String onfocusImg) {
                this.onfocusImg = onfocusImg;
            }

            /**
             * Holds the single okJsonUrl string; tvCtrl stays null when not set.
             */
            public static class TvctrlBean implements Serializable {
                private String okJsonUrl;

                public String getOkJsonUrl() {
                    return okJsonUrl;
                }

                public void setOkJsonUrl(String okJsonUrl) {
                    this.okJsonUrl = okJsonUrl;
                }
            }

            // Parsed from jsonData on each call; null when jsonData is empty or malformed.
            public DetailID getDetailID() {
                // TextUtils.isEmpty is true for both null and a zero-length string, so either
                // skips parsing without calling JsonUtil.
                if (TextUtils.isEmpty(jsonData)) {
                    return null;
                }

                try {
                    // A new DetailID comes back from each call, so two calls on the same tab
                    // return distinct objects even when jsonData is unchanged.
                    DetailID detailID = JsonUtil.fromJson(jsonData, DetailID.class);
                    return detailID;
                } catch (Exception e) {
                    // Any exception from parsing is only printed; control then falls to the final
                    // return, so a failure looks the same to callers as empty input.
                    e.printStackTrace();
                }

                return null;
            }

            private DetailID detailID;

            /**
             * Carries one onokcatid string; the field has package access, so code in this package
             * can also reach it without the accessors.
             */
            public static class DetailID implements Serializable {
                String onokcatid;

                public String getOnokcatid() {
                    return onokcatid;
                }

                public void setOnokcatid(String onokcatid) {
                    this.onokcatid = onokcatid;
                }
            }
        }

    }
}
