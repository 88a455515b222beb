package com.yunos.tvbuyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalriria.tvgame.activity.TvTaoGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
