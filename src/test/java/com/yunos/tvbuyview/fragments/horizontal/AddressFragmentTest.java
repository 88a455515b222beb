package com.yunos.tvbuyview.fragments.horizontal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class AddressFragmentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // the overlay's host is handed in by the program that loads it; here it answers with defaults
    private final InnerDirectAction host = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) ->
                    "getDisplayPixel".equals(method.getName()) ? (Object) 1080
                            : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null);

    /** A built order as the trade service answers it: one item of 100, delivery as given, 95 to pay. */
    private static String order(String delivery) {
        return "{\"data\":{\"item_1\":{\"tag\":\"itemInfo\",\"id\":\"1\",\"fields\":{\"title\":\"键盘\",\"price\":\"100\",\"quantity\":\"1\"}},"
                + "\"deliveryMethod_1\":{\"tag\":\"deliveryMethod\",\"id\":\"1\",\"fields\":{\"delivery\":\"" + delivery + "\"}},"
                + "\"orderPay_1\":{\"tag\":\"orderPay\",\"id\":\"1\",\"fields\":{\"price\":\"95\"}}}}";
    }

    private View show(AddressFragment page, String order) {
        UTDetailAnalyUtil.set(host);
        Bundle args = new Bundle();
        args.putString("mAddressDate", order);
        page.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void orderPageShowsTheSumsWhenDeliveryIsTheTextNull() {
        View page = show(AddressFragment.newInstance(activity, host), order("null"));

        assertEquals("键盘", text(page, R.id.item_name));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.item_fare).getVisibility());
        assertEquals("优惠: ¥5.00", text(page, R.id.item_promotion));
        assertEquals("合计:  ¥95", text(page, R.id.txt_total_amount));
    }
}
