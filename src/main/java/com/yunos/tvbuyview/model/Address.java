package com.yunos.tvbuyview.model;

/** A delivery address of the signed-in user. */
public class Address {
    private String deliverId;
    private String fullName;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    /** 1 for the default address. */
    private int status;

    public String getDeliverId() {
        return deliverId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getStatus() {
        return status;
    }

    public String getFullAddress() {
        return (province == null ? "" : province) + (city == null ? "" : city) + (area == null ? "" : area)
                + (addressDetail == null ? "" : addressDetail);
    }
}
