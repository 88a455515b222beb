package com.yunos.tvbuyview.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.widget.SkuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkuEngineTest {
    // colour 1 (red 11, blue 12) x size 2 (S 21, M 22); red-S is sold out, blue-M does not exist
    private static final String UNIT = "{\"skuCore\":{\"sku2info\":{"
            + "\"0\":{\"price\":{\"priceText\":\"10-30\"},\"quantity\":\"10\",\"limit\":\"0\"},"
            + "\"101\":{\"price\":{\"priceText\":\"10\"},\"quantity\":\"0\"},"
            + "\"102\":{\"price\":{\"priceText\":\"20\"},\"quantity\":\"3\",\"limit\":\"2\"},"
            + "\"103\":{\"price\":{\"priceText\":\"30\"},\"quantity\":\"7\"}}}}";
    private static final String DETAIL = "{\"data\":{\"item\":{\"itemId\":\"9\"},\"skuBase\":{"
            + "\"props\":[{\"pid\":1,\"name\":\"colour\",\"values\":[{\"vid\":11,\"name\":\"red\",\"image\":\"r.jpg\"},{\"vid\":12,\"name\":\"blue\"}]},"
            + "{\"pid\":2,\"name\":\"size\",\"values\":[{\"vid\":21,\"name\":\"S\"},{\"vid\":22,\"name\":\"M\"}]}],"
            + "\"skus\":[{\"propPath\":\"1:11;2:21\",\"skuId\":\"101\"},{\"propPath\":\"1:11;2:22\",\"skuId\":\"102\"},"
            + "{\"propPath\":\"1:12;2:21\",\"skuId\":\"103\"}]},"
            + "\"apiStack\":[{\"name\":\"esi\",\"value\":" + new Gson().toJson(UNIT) + "}]}}";

    private SkuEngine engine;

    @Before
    public void setUp() {
        engine = new SkuEngine(new Gson().fromJson(DETAIL, TBDetailResultV6.class));
        engine.updatePropValueStatus();
    }

    private SkuEngine.PropItem value(long propId, String name) {
        for (SkuEngine.PropItem item : engine.getPropMap().get(propId)) {
            if (item.valueName.equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void completeChoiceGivesThatSkusPriceStockAndLimit() {
        engine.selectedPropAdd(value(1, "red"));
        engine.selectedPropAdd(value(2, "M"));

        assertEquals("102", engine.getSkuId().skuId);
        SkuPriceNum price = engine.getPrice();
        assertEquals("20", price.getPrice().getPriceText());
        assertEquals(3, price.getQuantity());
        assertEquals(2, price.getLimit());
    }

    @Test
    public void incompleteChoiceGivesTheItemAsAWhole() {
        assertTrue(engine.hasSku());
        engine.selectedPropAdd(value(1, "blue"));

        assertNull(engine.getSkuId());
        assertEquals("10-30", engine.getPrice().getPrice().getPriceText());
        assertEquals(10, engine.getPrice().getQuantity());
    }

    @Test
    public void valuesWithoutStockOrSkuForTheChoiceAreDisabled() {
        engine.selectedPropAdd(value(1, "red"));
        assertFalse("red-S is sold out", value(2, "S").enable);
        assertTrue(value(2, "M").enable);
        assertTrue("another colour stays choosable", value(1, "blue").enable);

        engine.selectedPropAdd(value(1, "blue"));
        assertTrue(value(2, "S").enable);
        assertFalse("no blue-M sku", value(2, "M").enable);
        assertFalse("one value per property", value(1, "red").selected);
    }

    @Test
    public void deletingAValueUndoesTheSku() {
        engine.selectedPropAdd(value(1, "red"));
        engine.selectedPropAdd(value(2, "M"));
        engine.selectedPropDelete(value(2, "M"));

        assertFalse(engine.checkPropIdHasSelect(2));
        assertNull(engine.getSkuId());
        assertEquals("10-30", engine.getPrice().getPrice().getPriceText());
        List<SkuEngine.PropItem> sizes = engine.getPropMap().get(2L);
        assertTrue(sizes.get(1).enable);
    }

    @Test
    public void aPropertysValuesLieSideBySideInItsRow() {
        SkuView row = new SkuView(RuntimeEnvironment.application);
        row.setItemSpace(10);
        TextView[] labels = new TextView[3];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new TextView(RuntimeEnvironment.application);
            labels[i].setMinWidth(300);
            row.addView(labels[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 500, 50);

        assertEquals(310, labels[1].getLeft());
        assertEquals(620, labels[2].getLeft());
    }
}
