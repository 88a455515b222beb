package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * One entry of the overlay's goods list: an item ("ztc" promoted item, or a game "gameTiger" with its game
 * id), its picture, prices, sales and, for audited adverts, its audit action.
 */
public class GoodItem implements Serializable {
    private String gId;
    private String title;
    private String type;
    private String picUrl;
    private String saleprice;
    private String discount;
    private String sell;
    private String sold;
    private Action action;

    public String getgId() {
        return gId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSell() {
        return sell;
    }

    public String getSold() {
        return sold;
    }

    public Action getAction() {
        return action;
    }

    /** Audit of an advert entry: its material is fetched, and showing and clicking it are reported. */
    public static class Action implements Serializable {
        public boolean needAudit;
        public String materialUrl;
        public String clickUrl;
        public String completeUrl;
    }
}
