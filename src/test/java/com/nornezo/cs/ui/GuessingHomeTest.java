package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Guessing home of a logged-in user: leagues and matches from the stand-in, the free coins taken once, then the centre
 * opens; signed out, the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessingHomeTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void matchesShowAndTheFreeCoinsAreGivenOnce() throws Exception {
        DeviceLogin.start().stop(0); // the device is signed in before the guessing pages open
        AuthSDK.getInstance().saveValue("userKey", "U1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessingHome.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/leagues.do?app=MOMP");
        ActivityGuessingHome home = Robolectric.buildActivity(ActivityGuessingHome.class, intent).setup().get();
        TextView coins = home.findViewById(R.id.tv_coin);
        RecyclerView matches = home.findViewById(R.id.guessing_grid);
        await(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() == 2); // the first league's matches
        await(() -> "0".equals(coins.getText().toString())); // the user's balance
        // the top-up, record and help entries say what they are; down to the league tabs and right, the first match card
        // takes the focus and is shown whole, zoomed
        int[][] entries = {{R.id.coinrecharge_layout, R.string.coin_recharge}, {R.id.guessrecord_layout, R.string.guessing_record},
                {R.id.helpcenter_layout, R.string.helping_center}};
        for (int[] entry : entries) {
            assertEquals(home.getString(entry[1]), ((TextView) ((ViewGroup) home.findViewById(entry[0])).getChildAt(0)).getText().toString());
        }
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        View card = matches.getChildAt(0);
        await(() -> card.isFocused() && card.getScaleX() > 1.04f);
        Rect shown = new Rect();
        assertTrue(card.getGlobalVisibleRect(shown) && shown.width() >= card.getWidth() * card.getScaleX() - 1);

        home.findViewById(R.id.tvloadinghint).performClick();
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0)).getText().toString().startsWith("新用户可免费领取100金币"));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        await(() -> "100".equals(coins.getText().toString()), () -> coins.getText() + " " + ShadowDialog.getLatestDialog() + " "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + AuthSDK.getInstance().getValue("userKey"));

        while (Launcher.awaitStarted(1) != null) {
            // only what the second press starts is looked at
        }
        home.findViewById(R.id.tvloadinghint).performClick();
        assertEquals(ActivityGuessingCenter.class.getName(), Launcher.awaitStarted(10).getComponent().getClassName());

        // the help centre opens with its home page in fl_root_view
        home.findViewById(R.id.helpcenter_layout).performClick();
        ActivityGuessHelp help = (ActivityGuessHelp) Launcher.open(Launcher.awaitStarted(10));
        assertTrue(((ViewGroup) help.findViewById(R.id.fl_root_view)).getChildCount() > 0);
    }

    /** Signed out, the page opens on the control that signs in: it says 请登录, and OK opens the sign-in. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void signedOutTheFocusedControlSaysToSignIn() throws Exception {
        DeviceLogin.start().stop(0);
        AuthSDK.getInstance().saveValue("userKey", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessingHome.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/leagues.do?app=MOMP");
        ActivityGuessingHome home = Robolectric.buildActivity(ActivityGuessingHome.class, intent).setup().get();
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView focused = (TextView) home.getWindow().getDecorView().findFocus();
        assertEquals(R.id.tvloadinghint, focused.getId());
        assertEquals("请登录", focused.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLogin);
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        await(done, () -> "");
    }

    private static void await(java.util.function.BooleanSupplier done, java.util.function.Supplier<String> state) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(state.get(), done.getAsBoolean());
    }
}
