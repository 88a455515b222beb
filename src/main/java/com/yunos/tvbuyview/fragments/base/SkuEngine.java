package com.yunos.tvbuyview.fragments.base;

import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.model.Unit;
import com.yunos.tvbuyview.util.DetailV6Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKU choice of an item: its properties and their values, which values can still be chosen (some SKU
 * in stock has them together with the values already chosen), and the SKU, price and stock of the choice.
 */
public class SkuEngine {
    private static boolean reStorePreSku = false;

    private final Map<Long, List<PropItem>> propMap = new LinkedHashMap<Long, List<PropItem>>();
    private final List<SkuItem> skuItems = new ArrayList<SkuItem>();
    private final Map<Long, PropItem> selected = new LinkedHashMap<Long, PropItem>();
    private final Unit.Sku2infoBean sku2info;
    private OnSkuPropLayoutListener listener;

    public interface OnSkuPropLayoutListener {
        void updateSkuProp(PropItem propItem);

        void updateSkuKuCunAndPrice(SkuItem skuItem);

        void updateItemImage(PropItem propItem);
    }

    /** One value of a property. */
    public static class PropItem {
        public long propId;
        public String propName;
        public long valueId;
        public String valueName;
        public String imageUrl;
        public boolean enable = true;
        public boolean selected = false;
    }

    /** One SKU: its id and its property values (property id to value id). */
    public static class SkuItem {
        public String skuId;
        public final Map<Long, Long> props = new HashMap<Long, Long>();
    }

    public SkuEngine(TBDetailResultV6 detail) {
        TBDetailResultV6.SkuBaseBean skuBase = detail == null || detail.getData() == null ? null : detail.getData().getSkuBase();
        if (skuBase != null && skuBase.getProps() != null) {
            for (TBDetailResultV6.SkuBaseBean.PropsBean prop : skuBase.getProps()) {
                List<PropItem> values = new ArrayList<PropItem>();
                if (prop.getValues() != null) {
                    for (TBDetailResultV6.SkuBaseBean.PropsBean.ValuesBean value : prop.getValues()) {
                        PropItem item = new PropItem();
                        item.propId = prop.getPid();
                        item.propName = prop.getName();
                        item.valueId = value.getVid();
                        item.valueName = value.getName();
                        item.imageUrl = value.getImage();
                        values.add(item);
                    }
                }
                propMap.put(prop.getPid(), values);
            }
        }
        if (skuBase != null && skuBase.getSkus() != null) {
            for (TBDetailResultV6.SkuBaseBean.SkusBean sku : skuBase.getSkus()) {
                SkuItem item = new SkuItem();
                item.skuId = sku.getSkuId();
                if (sku.getPropPath() != null) {
                    for (String pair : sku.getPropPath().split(";")) {
                        String[] pv = pair.split(":");
                        if (pv.length == 2) {
                            item.props.put(Long.parseLong(pv[0].trim()), Long.parseLong(pv[1].trim()));
                        }
                    }
                }
                skuItems.add(item);
            }
        }
        Unit unit = DetailV6Utils.getUnit(detail);
        sku2info = unit == null || unit.getSkuCore() == null ? null : unit.getSkuCore().getSku2info();
        // A property with a single value has nothing to choose: it starts chosen.
        for (List<PropItem> values : propMap.values()) {
            if (values.size() == 1) {
                values.get(0).selected = true;
                selected.put(values.get(0).propId, values.get(0));
            }
        }
    }

    /** Whether the previous choice is restored when the SKU page opens again. */
    public static boolean isReSotrePreSku() {
        return reStorePreSku;
    }

    public void setOnSkuPropLayoutListener(OnSkuPropLayoutListener l) {
        this.listener = l;
    }

    public Map<Long, List<PropItem>> getPropMap() {
        return propMap;
    }

    public boolean hasSku() {
        return !skuItems.isEmpty();
    }

    public boolean checkPropIdHasSelect(long propId) {
        return selected.containsKey(propId);
    }

    /** Chooses a value; another value of the same property is given up. */
    public void selectedPropAdd(PropItem item) {
        PropItem old = selected.get(item.propId);
        if (old != null) {
            old.selected = false;
        }
        item.selected = true;
        selected.put(item.propId, item);
        changed(item);
    }

    public void selectedPropDelete(PropItem item) {
        item.selected = false;
        selected.remove(item.propId);
        changed(item);
    }

    private void changed(PropItem item) {
        updatePropValueStatus();
        if (listener != null) {
            if (item.selected && item.imageUrl != null) {
                listener.updateItemImage(item);
            }
            listener.updateSkuKuCunAndPrice(getSkuId());
        }
    }

    private int stockOf(String skuId) {
        Unit.SkuInfo info = sku2info == null ? null : sku2info.get(skuId);
        if (info == null) {
            // Without stock data every SKU counts as available.
            return sku2info == null ? Integer.MAX_VALUE : 0;
        }
        return parseInt(info.getQuantity());
    }

    /**
     * A value stays enabled while some SKU in stock has it together with the values chosen for the other
     * properties. Every row is told its new state.
     */
    public void updatePropValueStatus() {
        for (List<PropItem> values : propMap.values()) {
            for (PropItem value : values) {
                value.enable = !hasSku() || availableWith(value);
            }
            if (listener != null) {
                for (PropItem value : values) {
                    listener.updateSkuProp(value);
                }
            }
        }
    }

    private boolean availableWith(PropItem value) {
        for (SkuItem sku : skuItems) {
            if (!Long.valueOf(value.valueId).equals(sku.props.get(value.propId))) {
                continue;
            }
            boolean matches = true;
            for (PropItem chosen : selected.values()) {
                if (chosen.propId != value.propId && !Long.valueOf(chosen.valueId).equals(sku.props.get(chosen.propId))) {
                    matches = false;
                    break;
                }
            }
            if (matches && stockOf(sku.skuId) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The SKU of the choice once every property has a value, else null. */
    public SkuItem getSkuId() {
        if (!hasSku() || selected.size() < propMap.size()) {
            return null;
        }
        for (SkuItem sku : skuItems) {
            boolean matches = true;
            for (PropItem chosen : selected.values()) {
                if (!Long.valueOf(chosen.valueId).equals(sku.props.get(chosen.propId))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return sku;
            }
        }
        return null;
    }

    /** Price, stock and limit of the chosen SKU; of the item as a whole ("0") until one is chosen. */
    public SkuPriceNum getPrice() {
        SkuItem sku = getSkuId();
        Unit.SkuInfo info = null;
        if (sku2info != null) {
            info = sku == null ? null : sku2info.get(sku.skuId);
            if (info == null) {
                info = sku2info.get_$0();
            }
        }
        if (info == null) {
            return new SkuPriceNum(null, 0, 0);
        }
        return new SkuPriceNum(info.getPrice(), parseInt(info.getQuantity()), parseInt(info.getLimit()));
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
