package com.yunos.tvbuyview.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The live part of an item's detail (price, stock per SKU, trade switches, sale kinds, protections), read
 * from the detail's api stack by DetailV6Utils.
 */
public class Unit {
    private ItemBean item;
    private PriceBean price;
    private TradeBean trade;
    private SkuCoreBean skuCore;
    private VerticalBean vertical;
    private ConsumerProtectionBean consumerProtection;

    public ItemBean getItem() {
        return item;
    }

    public PriceBean getPrice() {
        return price;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public SkuCoreBean getSkuCore() {
        return skuCore;
    }

    public VerticalBean getVertical() {
        return vertical;
    }

    public ConsumerProtectionBean getConsumerProtection() {
        return consumerProtection;
    }

    public static class ItemBean {
        private String title;
        private String sellCount;

        public String getTitle() {
            return title;
        }

        public String getSellCount() {
            return sellCount;
        }
    }

    public static class PriceBean {
        private PriceInfo price;
        private List<PriceInfo> extraPrices;

        public PriceInfo getPrice() {
            return price;
        }

        public List<PriceInfo> getExtraPrices() {
            return extraPrices;
        }
    }

    /** A price as shown, e.g. "59" or "59-99". */
    public static class PriceInfo {
        private String priceText;

        public PriceInfo() {
        }

        public PriceInfo(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceText() {
            return priceText;
        }
    }

    public static class TradeBean {
        private String buyEnable;
        private String cartEnable;
        private HintBannerBean hintBanner;

        public String getBuyEnable() {
            return buyEnable;
        }

        public String getCartEnable() {
            return cartEnable;
        }

        public HintBannerBean getHintBanner() {
            return hintBanner;
        }

        public static class HintBannerBean {
            private String text;

            public String getText() {
                return text;
            }
        }
    }

    public static class SkuCoreBean {
        private Sku2infoBean sku2info;

        public Sku2infoBean getSku2info() {
            return sku2info;
        }
    }

    /** Price, stock and limit per SKU id; the key "0" is the item as a whole. */
    public static class Sku2infoBean extends LinkedHashMap<String, SkuInfo> {
        public SkuInfo get_$0() {
            return get("0");
        }
    }

    public static class SkuInfo {
        private PriceInfo price;
        private String quantity;
        private String limit;

        public PriceInfo getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getLimit() {
            return limit;
        }
    }

    public static class VerticalBean {
        private SaleBean jhs;
        private SaleBean presale;
        private SaleBean qianggou;

        public SaleBean getJhs() {
            return jhs;
        }

        public SaleBean getPresale() {
            return presale;
        }

        public SaleBean getQianggou() {
            return qianggou;
        }
    }

    /** A timed sale; times are epoch milliseconds as decimal strings. */
    public static class SaleBean {
        private String status;
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    public static class ConsumerProtectionBean {
        private List<ItemsBeanX> items;

        public List<ItemsBeanX> getItems() {
            return items;
        }

        public static class ItemsBeanX {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
