package com.yunos.tvbuyview.model;

/** Price, stock and purchase limit of the chosen SKU (or of the item while none is chosen). */
public class SkuPriceNum {
    private final Unit.PriceInfo price;
    private final int quantity;
    private final int limit;

    public SkuPriceNum(Unit.PriceInfo price, int quantity, int limit) {
        this.price = price;
        this.quantity = quantity;
        this.limit = limit;
    }

    public Unit.PriceInfo getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getLimit() {
        return limit;
    }
}
