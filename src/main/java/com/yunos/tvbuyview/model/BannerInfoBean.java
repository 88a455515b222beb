package com.yunos.tvbuyview.model;

/** The banner a programme shows for its goods. */
public class BannerInfoBean {
    private String id;
    private String pic;
    private String type;
    private String businessId;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public String getBusinessId() {
        return businessId;
    }
}
