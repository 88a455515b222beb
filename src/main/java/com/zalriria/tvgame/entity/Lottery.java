package com.zalriria.tvgame.entity;

import java.util.List;

/** The result of a lottery draw: its type, message, amount and, for a promoted item, the items. */
public class Lottery {
    private String type;
    private String message;
    private String sdkAmount;
    private List<ItemsBean> items;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getSdkAmount() {
        return sdkAmount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /** A promoted item won in the draw. */
    public static class ItemsBean {
        private String title;
        private String price;
        private String discount;
        private String sold;
        private String eurl;
        private String post;
        private String tbgoodslink;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getDiscount() {
            return discount;
        }

        public String getSold() {
            return sold;
        }

        public String getEurl() {
            return eurl;
        }

        public String getPost() {
            return post;
        }

        public String getTbgoodslink() {
            return tbgoodslink;
        }
    }
}
