/*
 * Holds one mutable URL string, read and written through its getter and setter.
 */
package com.nornezo.cs.evenbus;

/**
 * Description: EvenBus 商品详情 地址
 */
public class RefreshShopDetailEvent {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
