/*
 * Holds a three-column template banner, left, middle and right, each wrapping a list of ItemBean
 * entries that carry display text, image URLs and navigation targets. Within this code the fields
 * change only through setters, and every getter returns the stored reference, so an unset column
 * or list reads as null. toString nests the column and item strings and prints "null" for anything
 * unset. The column and item classes are inner (non-static) Serializable classes, so each of their
 * instances is tied to an enclosing TemplateBannerBean.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description： 中间的模板栏目 bean
 */
public class TemplateBannerBean implements Serializable{

    /**
     * Each column stays null until its setter is called.
     */
    private LeftBean left;
    private MiddleBean middle;
    private RightBean right;

    public LeftBean getLeft() {
        return left;
    }

    public void setLeft(LeftBean left) {
        this.left = left;
    }

    public MiddleBean getMiddle() {
        return middle;
    }

    public void setMiddle(MiddleBean middle) {
        this.middle = middle;
    }

    public RightBean getRight() {
        return right;
    }

    public void setRight(RightBean right) {
        this.right = right;
    }

    /**
     * Concatenation calls each column's toString, which in turn prints every ItemBean, so the
     * output grows with the item count.
     */
    @Override
    public String toString() {
        return "TemplateBannerBean{" +
                "left=" + left +
                ", middle=" + middle +
                ", right=" + right +
                '}';
    }

    /**
     * Inner (non-static) class: creating one needs an enclosing instance, as in banner.new
     * LeftBean(), and serializing it also serializes that enclosing TemplateBannerBean.
     */
    public class LeftBean implements Serializable {

        /**
         * No default list: getList returns null until setList is called.
         */
        private List<ItemBean> list;

        public List<ItemBean> getList() {
            return list;
        }

        public void setList(List<ItemBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "LeftBean{" +
                    "list=" + list +
                    '}';
        }
    }

    /**
     * Same shape and inner-class rules as LeftBean, for the middle column.
     */
    public class MiddleBean implements Serializable {

        private List<ItemBean> list;

        public List<ItemBean> getList() {
            return list;
        }

        public void setList(List<ItemBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "MiddleBean{" +
                    "list=" + list +
                    '}';
        }
    }

    /**
     * Same shape and inner-class rules as LeftBean, for the right column.
     */
    public class RightBean implements Serializable {
        private List<ItemBean> list;

        public List<ItemBean> getList() {
            return list;
        }

        public void setList(List<ItemBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "RightBean{" +
                    "list=" + list +
                    '}';
        }
    }

    /**
     * One banner item: plain values with getters and setters and no checks, so an object field
     * never set is null and an int field never set is 0.
     */
    public class ItemBean implements Serializable {
        private int aliRecommend;
        private int catId;
        private String cmark;
        private String csJsonUrl;
        private String csLayout;
        /**
         * Held as a String, unlike the int catId, so code comparing ids must compare strings.
         */
        private String id;
        private String jsonUrl;
        private String layout;
        private int linkType;
        private String picUrl;
        private String points;
        private String recommendUrl;
        private String summary;
        private String title;
        private String topPicUrl;
        private String traceid;
        private String bgPicUrl;
        private String desPicUrl;
        private String svgaUrl;
        private String nowItem;

        public int getAliRecommend() {
            return aliRecommend;
        }

        public void setAliRecommend(int aliRecommend) {
            this.aliRecommend = aliRecommend;
        }

        public String getCmark() {
            return cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public String getCsJsonUrl() {
            return csJsonUrl;
        }

        public void setCsJsonUrl(String csJsonUrl) {
            this.csJsonUrl = csJsonUrl;
        }

        public String getCsLayout() {
            return csLayout;
        }

        public void setCsLayout(String csLayout) {
            this.csLayout = csLayout;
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

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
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

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public void setRecommendUrl(String recommendUrl) {
            this.recommendUrl = recommendUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTopPicUrl() {
            return topPicUrl;
        }

        public void setTopPicUrl(String topPicUrl) {
            this.topPicUrl = topPicUrl;
        }

        public String getTraceid() {
            return traceid;
        }

        public void setTraceid(String traceid) {
            this.traceid = traceid;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public void setBgPicUrl(String bgPicUrl) {
            this.bgPicUrl = bgPicUrl;
        }

        public String getDesPicUrl() {
            return desPicUrl;
        }

        public void setDesPicUrl(String desPicUrl) {
            this.desPicUrl = desPicUrl;
        }

        public String getSvgaUrl() {
            return svgaUrl;
        }

        public void setSvgaUrl(String svgaUrl) {
            this.svgaUrl = svgaUrl;
        }

        public String getNowItem() {
            return nowItem;
        }

        public void setNowItem(String nowItem) {
            this.nowItem = nowItem;
        }

        /**
         * String fields are wrapped in single quotes and ints are not; a null string prints as
         * 'null', which cannot be told apart from the literal text "null".
         */
        @Override
        public String toString() {
            return "ItemBean{" +
                    "aliRecommend=" + aliRecommend +
                    ", catId=" + catId +
                    ", cmark='" + cmark + '\'' +
                    ", csJsonUrl='" + csJsonUrl + '\'' +
                    ", csLayout='" + csLayout + '\'' +
                    ", id='" + id + '\'' +
                    ", jsonUrl='" + jsonUrl + '\'' +
                    ", layout='" + layout + '\'' +
                    ", linkType=" + linkType +
                    ", picUrl='" + picUrl + '\'' +
                    ", points='" + points + '\'' +
                    ", recommendUrl='" + recommendUrl + '\'' +
                    ", summary='" + summary + '\'' +
                    ", title='" + title + '\'' +
                    ", topPicUrl='" + topPicUrl + '\'' +
                    ", traceid='" + traceid + '\'' +
                    ", bgPicUrl='" + bgPicUrl + '\'' +
                    ", desPicUrl='" + desPicUrl + '\'' +
                    ", svgaUrl='" + svgaUrl + '\'' +
                    ", nowItem='" + nowItem + '\'' +
                    '}';
        }
    }
}
