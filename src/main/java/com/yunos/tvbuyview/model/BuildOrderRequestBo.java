package com.yunos.tvbuyview.model;

/** What an order is built from (see RequestBuildOrder). */
public class BuildOrderRequestBo {
    private String deliveryId;
    private String cartIds;
    private boolean settlementAlone;
    private String buyParam;
    private String extParams;
    private String from = "";
    private boolean buyNow;
    private String itemId;
    private int quantity;
    private String skuId;
    private String serviceId;
    private String activityId;
    private String tgKey;

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getCartIds() {
        return cartIds;
    }

    public boolean isSettlementAlone() {
        return settlementAlone;
    }

    public String getBuyParam() {
        return buyParam;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isBuyNow() {
        return buyNow;
    }

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTgKey() {
        return tgKey;
    }
}
