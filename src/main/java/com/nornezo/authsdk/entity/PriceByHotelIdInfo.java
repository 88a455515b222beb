package com.nornezo.authsdk.entity;

/**
 * UPM answer (filled by fastjson from the response body).
 */
public class PriceByHotelIdInfo {
    public int code;
    public String description;
    public double price;
}
