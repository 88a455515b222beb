package com.yunos.tvbuyview.buildorder;

/** What the order page shows of the goods: title, unit price, count, fees and the total. */
public class TVBuyGoodsDisplayInfo {
    String title;
    String price;
    String quantity;
    String delivery;
    String taxInfo;
    String totalPrice;
    /** Unit price times count, before fees and discounts. */
    public double mPay;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getTaxInfo() {
        return taxInfo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
