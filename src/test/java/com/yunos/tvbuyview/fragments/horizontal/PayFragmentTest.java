package com.yunos.tvbuyview.fragments.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.vertical.VPayFragment;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<String>();

    // the overlay's host is handed in by the program that loads it; here it records where it is sent
    private final InnerDirectAction host = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) -> {
                if (method.getName().startsWith("back")) {
                    calls.add(method.getName());
                }
                return "getDisplayPixel".equals(method.getName()) ? (Object) 1080
                        : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null;
            });

    /** Shows the page and hands it the pay service's success, as the pay task reports it. */
    private BasePayFragment paid(BasePayFragment page) {
        UTDetailAnalyUtil.set(host);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onPayResultSuccess("SUCCESS", "");
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void successPageGoesBackByItselfAfterTenSeconds() {
        paid(PayFragment.newInstance(activity, host));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // back to the goods list, and failing that to the goods' detail
        assertEquals("[backToGoodListPage, backToGoodDetailPage]", calls.toString());
    }

    @Test
    public void leavingTheSuccessPageStopsItsCountdown() {
        BasePayFragment page = paid(PayFragment.newInstance(activity, host));

        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("[]", calls.toString());
    }

    @Test
    public void leavingTheVerticalSuccessPageStopsItsCountdown() {
        BasePayFragment page = paid(VPayFragment.newInstance(activity, host));

        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("[]", calls.toString());
    }

    @Test
    public void okOnTheVerticalSuccessPageLeavesItAndReleasesTheButton() {
        BasePayFragment page = paid(VPayFragment.newInstance(activity, host));
        View confirm = page.getView().findViewById(R.id.confirm_button);

        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(confirm.isPressed());
        assertEquals("[backToGoodListPage, backToGoodDetailPage]", calls.toString());
    }
}
