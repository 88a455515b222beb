package com.nornezo.authsdk.entity;

/**
 * Price enquiry answer: price, original price and the free watching time left.
 */
public class XHYYJEnquiryResult {
    private double price;
    private double originalPrice;
    private int remainingFreeWatchTime;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getRemainingFreeWatchTime() {
        return remainingFreeWatchTime;
    }

    public void setRemainingFreeWatchTime(int remainingFreeWatchTime) {
        this.remainingFreeWatchTime = remainingFreeWatchTime;
    }
}
