package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Guess detail of a stand-in match: an odds cell of the win/draw/loss row tapped opens the bet with the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class GuessBetTest {

    @Test
    public void tappedOddsOpenTheBetWithTheBalance() throws Exception {
        DeviceLogin.start().stop(0);
        AuthSDK.getInstance().saveValue("userKey", "NO-COINS");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessDetail.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/match.do?matchId=11");
        ActivityGuessDetail detail = Robolectric.buildActivity(ActivityGuessDetail.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.option1) != null);
        detail.findViewById(R.id.option1).performClick(); // home win

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.balance) != null);
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.balance);
        assertEquals("金币余额:0金币", balance.getText().toString());
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
