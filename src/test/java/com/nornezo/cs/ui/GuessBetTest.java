package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.retrofit.GiveFreeCoins;
import com.nornezo.cs.widget.viplogin.VipDialogLogin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Guess detail of a stand-in match: a home-win bet of 100 coins is placed with coins, refused without; the record keeps it. */
@RunWith(RobolectricTestRunner.class)
public class GuessBetTest {

    /** By keys on a TV: down from the amount reaches the confirm button, whole in the 288dp window; OK bets. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void aBetWithoutCoinsIsRefused() throws Exception {
        openBet("NO-COINS");
        Dialog bet = ShadowDialog.getLatestDialog();
        assertEquals("金币余额:0金币", ((TextView) bet.findViewById(R.id.balance)).getText().toString());

        View confirm = bet.findViewById(R.id.btn1);
        assertEquals(confirm, bet.getCurrentFocus().focusSearch(View.FOCUS_DOWN));
        Rect shown = new Rect();
        assertTrue(confirm.getGlobalVisibleRect(shown) && shown.height() == confirm.getHeight());
        confirm.requestFocus();
        bet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        bet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)); // 100 coins
        await(() -> ShadowDialog.getLatestDialog() != bet && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertEquals("对不起，您金币余额不足", msg.getText().toString());
    }

    /** Not logged in, a bet asks to log in: 登录 takes the focus and looks it, RIGHT reaches 取消, OK on 登录 opens the sign-in. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void aBetWithoutLoginAsksToLogIn() throws Exception {
        openMatch("");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("您还未登录，登录后可参与竞猜", ((TextView) login.findViewById(R.id.msg)).getText().toString());
        View ok = login.findViewById(R.id.btn1);
        await(() -> ok.isFocused() && ok.isLaidOut());
        View cancel = login.findViewById(R.id.btn2);
        assertEquals(cancel, ok.focusSearch(View.FOCUS_RIGHT));
        assertNotEquals(((GradientDrawable) ok.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) cancel.getBackground().getCurrent()).getColor().getDefaultColor()); // the focused look
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        await(() -> ShadowDialog.getLatestDialog() instanceof VipDialogLogin);
    }

    /**
     * By the remote from the guessing home: OK on a match card opens its guess page, where the options of a kind stand
     * side by side, the focused one framed; RIGHT moves the focus to the next.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void theOddsStandSideBySideAndRightMovesTheFocus() throws Exception {
        DeviceLogin.start().stop(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessingHome.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/leagues.do?app=MOMP");
        ActivityGuessingHome home = Robolectric.buildActivity(ActivityGuessingHome.class, intent).setup().get();
        RecyclerView matches = home.findViewById(R.id.guessing_grid);
        await(() -> matches.getChildCount() > 0);
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> matches.getChildAt(0).isFocused());
        Launcher.press(home, KeyEvent.KEYCODE_DPAD_CENTER);

        ActivityGuessDetail detail = (ActivityGuessDetail) Launcher.open(Launcher.awaitStarted(50));
        await(() -> detail.findViewById(R.id.option1) != null && detail.findViewById(R.id.option1).isFocused()
                && detail.findViewById(R.id.option1).isLaidOut());
        TextView homeWin = detail.findViewById(R.id.option1);
        TextView draw = detail.findViewById(R.id.option2);
        int[] left = new int[2];
        int[] right = new int[2];
        homeWin.getLocationOnScreen(left);
        draw.getLocationOnScreen(right);
        assertEquals(left[1], right[1]);
        assertTrue(right[0] >= left[0] + homeWin.getWidth() && homeWin.getLayout().getLineCount() == 2);
        assertNotEquals(((GradientDrawable) homeWin.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) draw.getBackground().getCurrent()).getColor().getDefaultColor()); // the focused look
        Launcher.press(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(draw.isFocused());
        assertNotEquals(((GradientDrawable) homeWin.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) draw.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void aBetWithCoinsTakesTheStakeOffTheBalance() throws Exception {
        new Retrofit.Builder().baseUrl(BuilderTypeManager.getInstance().getGiveCoinsToUserBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(GiveFreeCoins.class)
                .giveFreeCoinstoUser(new GiveFreeCoinsRequestBean("BETTOR", "free", 100, 3, 1)).blockingFirst();
        ActivityGuessDetail detail = openBet("BETTOR");
        Dialog bet = ShadowDialog.getLatestDialog();
        assertEquals("金币余额:100金币", ((TextView) bet.findViewById(R.id.balance)).getText().toString());

        bet.findViewById(R.id.btn1).performClick(); // 100 coins
        await(() -> ShadowDialog.getLatestDialog() != bet && ShadowDialog.getLatestDialog().isShowing()); // placed
        ViewGroup placed = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) placed.getChildAt(0)).getText().toString().startsWith("投注成功，猜对预计获得金币"));

        detail.findViewById(R.id.option1).performClick();
        await(() -> ShadowDialog.getLatestDialog() == bet && bet.isShowing());
        await(() -> "金币余额:0金币".equals(((TextView) bet.findViewById(R.id.balance)).getText().toString()));

        // the guessing centre opens on the records, which hold the bet
        ActivityGuessingCenter center = Robolectric.buildActivity(ActivityGuessingCenter.class).setup().get();
        await(() -> center.findViewById(R.id.recordrv) != null && ((RecyclerView) center.findViewById(R.id.recordrv)).getChildCount() == 1);
        RecyclerView records = center.findViewById(R.id.recordrv);
        assertEquals("龙队 VS 虎队", ((TextView) records.getChildAt(0).findViewById(R.id.match_team)).getText().toString());
        assertTrue(((TextView) records.getChildAt(0).findViewById(R.id.coin_in)).getText().toString().contains("100"));
        assertTrue(((TextView) records.getChildAt(0).findViewById(R.id.my_guess_team)).getText().toString().endsWith("龙队 胜"));
    }

    /** The home side gives one goal (handicap -1): the bet on the guest's handicap option is named as the option shows it, +1. */
    @Test
    public void theGuestsHandicapBetIsNamedAsItsOption() throws Exception {
        ActivityGuessDetail detail = openBet("NO-COINS");
        View handicap = ((ViewGroup) detail.findViewById(R.id.ll_root)).getChildAt(1); // rows: SPF, RQSF, DXQ
        TextView guest = handicap.findViewById(R.id.option2);
        assertTrue(guest.getText().toString().startsWith("虎队  +1"));
        guest.performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.guess_title);
        await(() -> title.getText().toString().equals("虎队  +1"));
    }

    /** Opens the match as the given user and taps the home win; returns once the bet dialog has an amount chosen. */
    private static ActivityGuessDetail openBet(String userKey) throws Exception {
        ActivityGuessDetail detail = openMatch(userKey);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gold) != null);
        TextView gold = ShadowDialog.getLatestDialog().findViewById(R.id.gold);
        await(() -> gold.getText().toString().startsWith("猜对获得：")); // the first amount holds the focus
        return detail;
    }

    /** Opens the match as the given user (none: "") and taps the home win. */
    private static ActivityGuessDetail openMatch(String userKey) throws Exception {
        DeviceLogin.start().stop(0);
        AuthSDK.getInstance().saveValue("userKey", userKey);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessDetail.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/match.do?matchId=11");
        ActivityGuessDetail detail = Robolectric.buildActivity(ActivityGuessDetail.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.option1) != null);
        detail.findViewById(R.id.option1).performClick(); // home win
        return detail;
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
