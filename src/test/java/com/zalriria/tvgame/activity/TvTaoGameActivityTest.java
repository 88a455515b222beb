package com.zalriria.tvgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.model.LoginReturnData;
import com.ali.auth.third.login.context.LoginContext;
import com.zalriria.tvgame.wheel.WheelView;

import com.zalriria.tvgame.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TvTaoGameActivityTest {

    @After
    public void logOut() {
        LoginContext.credentialService.logout();
    }

    private TvTaoGameActivity start() {
        Intent intent = new Intent().putExtra("gameId", "g1");
        ActivityController<TvTaoGameActivity> controller =
                Robolectric.buildActivity(TvTaoGameActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void gameWithoutMaterialShowsLocalWheelsAndAsksForLoginToPlay() {
        TvTaoGameActivity activity = start();

        // the game service cannot be reached: the local wheels and the error picture are shown
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvtao_game_error_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvtao_rl_play_game).getVisibility());

        // nobody is signed in: no sign-out button; playing opens the QR login
        assertFalse(activity.findViewById(R.id.btnLoginOut).isShown());
        activity.findViewById(R.id.btnGuessClick).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TvTaoLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInLocalSpinStopsOnThreeDifferentItemsAndSaysUnlucky() {
        LoginReturnData login = new LoginReturnData();
        login.data = "{\"sid\":\"s1\",\"userId\":\"u1\",\"nick\":\"tester\"}";
        LoginContext.credentialService.refreshWhenLogin(login);
        TvTaoGameActivity activity = start();

        activity.findViewById(R.id.btnGuessClick).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        int a = ((WheelView) activity.findViewById(R.id.wheelView1)).getCurrentItem();
        int b = ((WheelView) activity.findViewById(R.id.wheelView2)).getCurrentItem();
        int c = ((WheelView) activity.findViewById(R.id.wheelView3)).getCurrentItem();
        org.junit.Assert.assertFalse(a == b && b == c);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_prize_title);
        assertEquals("未中奖", title.getText().toString());
        TextView goOn = ShadowDialog.getLatestDialog().findViewById(R.id.btn_guess_goon);
        assertEquals("继续游戏", goOn.getText().toString()); // its button says what it does
    }

    /** Signed in, the sign-out button shows beside the nick; OK on it signs out and hides it. */
    @Test
    public void signOutButtonShowsOnlyWhileSignedIn() {
        LoginReturnData login = new LoginReturnData();
        login.data = "{\"sid\":\"s1\",\"userId\":\"u1\",\"nick\":\"tester\"}";
        LoginContext.credentialService.refreshWhenLogin(login);
        TvTaoGameActivity activity = start();
        View out = activity.findViewById(R.id.btnLoginOut);
        assertTrue(out.isShown() && out.isFocusable());
        out.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(out.isShown());
    }
}
