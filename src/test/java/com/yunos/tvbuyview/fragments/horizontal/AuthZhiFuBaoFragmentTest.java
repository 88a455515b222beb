package com.yunos.tvbuyview.fragments.horizontal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.yunos.tvbuyview.alipay.PayTaskListener;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthZhiFuBaoFragmentTest {
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final List<String> calls = new ArrayList<String>();

    // the overlay's host is handed in by the program that loads it; here it records the pages asked for
    private final InnerDirectAction host = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) -> {
                if (method.getName().startsWith("show")) {
                    calls.add(method.getName() + " " + args[2]);
                }
                return method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null;
            });

    @Test
    public void authorisationFinishedAfterTheScreenWasCoveredStartsThePayment() {
        UTDetailAnalyUtil.set(host);
        AuthZhiFuBaoFragment page = AuthZhiFuBaoFragment.newInstance(screen.get(), host);
        Bundle args = new Bundle();
        args.putString("mKeyPayId", "T1");
        page.setArguments(args);
        screen.get().getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // a dialog or another screen covers it for a moment
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // the auth state query reports through the shared registry
        PayTaskListener.AuthQuerySuccess("COMPLATE_AUTH", "");
        assertEquals("[showFinalPay T1]", calls.toString());
    }
}
