package com.yunos.tvbuyview.model;

import java.util.List;

/** A picture search's result as handed to a custom screen: the search key and the goods found. */
public class ItemBean {
    private String ftskey;
    private List<GoodItem> itemList;

    public String getFtskey() {
        return ftskey;
    }

    public void setFtskey(String ftskey) {
        this.ftskey = ftskey;
    }

    public List<GoodItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodItem> itemList) {
        this.itemList = itemList;
    }
}
