package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.zalriria.tvgame.activity.TvTaoGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperationTaoBaoImpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameLinkOpensTheGameScreenWithItsId() {
        new OperationTaoBaoImp(null).showTvTaoView(app, "12#game#g7");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TvTaoGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g7", started.getStringExtra("gameId"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void linkWithoutBusinessIdOpensNothing() {
        new OperationTaoBaoImp(null).showTvTaoView(app, "12#game#");

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floatGameLinkShowsTheGameInTheHostsOverlay() {
        // the overlay's host is handed in by the program that loads it; here it records its calls
        final List<String> calls = new ArrayList<String>();
        InnerDirectAction host = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + (args == null ? "" : args[0]));
                    return null;
                });

        new OperationTaoBaoImp(host).showTvTaoView(app, "12#float_game#g7");

        assertEquals(1, calls.size());
        assertEquals("showTvGame g7", calls.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
