package com.zalriria.tvgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalriria.tvgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TvTaoGameActivityTest {

    @Test
    public void gameWithoutMaterialShowsLocalWheelsAndAsksForLoginToPlay() {
        Intent intent = new Intent().putExtra("gameId", "g1");
        ActivityController<TvTaoGameActivity> controller =
                Robolectric.buildActivity(TvTaoGameActivity.class, intent).setup();
        TvTaoGameActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the game service cannot be reached: the local wheels and the error picture are shown
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvtao_game_error_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvtao_rl_play_game).getVisibility());

        // nobody is signed in, so playing opens the QR login
        activity.findViewById(R.id.btnGuessClick).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TvTaoLoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
