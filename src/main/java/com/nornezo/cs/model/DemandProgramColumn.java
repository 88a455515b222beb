package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class DemandProgramColumn implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private Cat cat;
        private String catName;
        private String recTitle;
        private String recommendUrl;
        private List<CatData.AssetElement> assets;

        public int total;
        public int getTotal() {
            return total;
        }

        public Cat getCat() {
            return cat;
        }

        public void setCat(Cat cat) {
            this.cat = cat;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public String getRecTitle() {
            return recTitle;
        }

        public void setRecTitle(String recTitle) {
            this.recTitle = recTitle;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public void setRecommendUrl(String recommendUrl) {
            this.recommendUrl = recommendUrl;
        }

        public List<CatData.AssetElement> getAssets() {
            return assets;
        }

        public void setAssets(List<CatData.AssetElement> assets) {
            this.assets = assets;
        }
    }

    public static class Cat implements Serializable {
        private int catId;
        private String catName;
        private String bgImage;
        private int isFree;

        public String description;

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }
    }
}
