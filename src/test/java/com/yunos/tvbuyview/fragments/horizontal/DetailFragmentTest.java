package com.yunos.tvbuyview.fragments.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<String>();
    private TBDetailResultV6 detail;

    // the overlay's host is handed in by the program that loads it; here it hands over the item and records the pages asked for
    private final InnerDirectAction host = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) -> {
                if (method.getName().startsWith("show")) {
                    calls.add(method.getName());
                }
                return "getSkuDetail".equals(method.getName()) ? detail
                        : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null;
            });

    /** An item's detail: its live part (unit) as the detail service answers it, with the given trade and sale blocks (null: none) and sell count. */
    private View show(String trade, String vertical, String sellCount) {
        String unit = "{\"item\":{\"title\":\"键盘\",\"sellCount\":\"" + sellCount + "\"},"
                + "\"price\":{\"price\":{\"priceText\":\"199.00\"},\"extraPrices\":[{\"priceText\":\"299.00\"}]},"
                + trade + (vertical == null ? "" : "\"vertical\":{" + vertical + "},") + "\"skuCore\":{\"sku2info\":{\"0\":{\"quantity\":\"5\"}}}}";
        detail = new Gson().fromJson("{\"data\":{\"item\":{\"itemId\":\"9\",\"title\":\"键盘\"},"
                + "\"apiStack\":[{\"name\":\"esi\",\"value\":" + new Gson().toJson(unit) + "}]}}", TBDetailResultV6.class);
        UTDetailAnalyUtil.set(host);
        DetailFragment page = DetailFragment.newInstance(activity, host);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailPageShowsTheItemWithoutZeroDecimals() {
        View page = show("\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},", "", "12");

        assertEquals("键盘", text(page, R.id.txt_item_name));
        assertEquals("¥199", text(page, R.id.txt_price));
        assertEquals("价格: ¥299", text(page, R.id.txt_originprice));
        assertEquals("月销: 12件", text(page, R.id.txt_sold_num));

        page.findViewById(R.id.btn_buy_id).performClick();
        assertEquals("[showSkuDialog]", calls.toString());
    }

    @Test
    public void buyOnAnItemWhoseUnitHasNoTradeBlockOffersTheRedirect() {
        View page = show("", "", "12");

        page.findViewById(R.id.btn_buy_id).performClick();
        assertEquals("[showReDirectDialog]", calls.toString());
    }

    @Test
    public void detailPageShowsAnItemWithAnEmptySellCount() {
        View page = show("", "", "");

        assertEquals("键盘", text(page, R.id.txt_item_name));
    }

    @Test
    public void detailPageShowsAnItemWithoutASaleBlock() {
        View page = show("", null, "12");

        assertEquals("键盘", text(page, R.id.txt_item_name));
    }

    @Test
    public void groupBuyCountdownCountsHoursBeyondADay() {
        long now = System.currentTimeMillis();
        View page = show("", "\"jhs\":{\"status\":\"1\",\"startTime\":\"" + (now - 3600000) + "\",\"endTime\":\""
                + (now + 30 * 3600000L + 1800000) + "\"}", "12");

        assertTrue(text(page, R.id.tv_end_time), text(page, R.id.tv_end_time).startsWith("还剩: 30小时"));
    }
}
