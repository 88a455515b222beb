package com.yunos.tvbuyview.model;

/** The product tag answer: the outside preferential id an order may carry. */
public class OutPreferent {
    private TagBean tag;

    public TagBean getTag() {
        return tag;
    }

    public static class TagBean {
        private String outPreferentialId;

        public String getOutPreferentialId() {
            return outPreferentialId;
        }
    }
}
