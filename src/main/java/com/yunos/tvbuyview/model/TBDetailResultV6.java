package com.yunos.tvbuyview.model;

import java.util.List;

/**
 * An item's detail page as the detail service sends it: the item, seller, trade switches, the SKU base
 * (properties and the SKUs built from them) and the api stack whose first value holds the live data (see
 * DetailV6Utils).
 */
public class TBDetailResultV6 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;
        private SellerBean seller;
        private TradeBean trade;
        private SkuBaseBean skuBase;
        private List<ApiStackBean> apiStack;
        private String mockData;

        public ItemBean getItem() {
            return item;
        }

        public SellerBean getSeller() {
            return seller;
        }

        public TradeBean getTrade() {
            return trade;
        }

        public SkuBaseBean getSkuBase() {
            return skuBase;
        }

        public List<ApiStackBean> getApiStack() {
            return apiStack;
        }

        public String getMockData() {
            return mockData;
        }
    }

    public static class ItemBean {
        private String itemId;
        private String title;
        private List<String> images;

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getImages() {
            return images;
        }
    }

    public static class SellerBean {
        private String userId;
        private String sellerType;

        public String getUserId() {
            return userId;
        }

        public String getSellerType() {
            return sellerType;
        }
    }

    public static class TradeBean {
        private String redirectUrl;

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }

    public static class ApiStackBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** The item's properties (each with its values) and its SKUs, each a "pid:vid;pid:vid" path. */
    public static class SkuBaseBean {
        private List<PropsBean> props;
        private List<SkusBean> skus;

        public List<PropsBean> getProps() {
            return props;
        }

        public List<SkusBean> getSkus() {
            return skus;
        }

        public static class PropsBean {
            private long pid;
            private String name;
            private List<ValuesBean> values;

            public long getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public List<ValuesBean> getValues() {
                return values;
            }

            public static class ValuesBean {
                private long vid;
                private String name;
                private String image;

                public long getVid() {
                    return vid;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }
            }
        }

        public static class SkusBean {
            private String propPath;
            private String skuId;

            public String getPropPath() {
                return propPath;
            }

            public String getSkuId() {
                return skuId;
            }
        }
    }
}
