package com.zalriria.tvgame.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.model.LoginReturnData;
import com.ali.auth.third.login.context.LoginContext;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.ZalriRiaGameImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayGameViewTest {

    @After
    public void logOut() {
        LoginContext.credentialService.logout();
    }

    private View gameRoot() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The game service cannot be reached, so the float game plays on its local wheels: play asks
     * for the QR login first, and once signed in the game page comes back and a play spins the
     * wheels to the unlucky result.
     */
    @Test
    public void localGameAfterLoginSpinsToUnlucky() {
        ZalriRiaGameImp game = ZalriRiaGameImp.getDefault(Robolectric.setupActivity(Activity.class));
        game.showPlayGameView();
        gameRoot().findViewById(R.id.btnGuessClick).performClick();
        assertEquals(View.VISIBLE, gameRoot().findViewById(R.id.qrCode_image).getVisibility());

        LoginReturnData login = new LoginReturnData();
        login.data = "{\"sid\":\"s1\",\"userId\":\"u1\",\"nick\":\"tester\"}";
        LoginContext.credentialService.refreshWhenLogin(login);
        game.showPlayGameView(); // as the QR login's success does
        gameRoot().findViewById(R.id.btnGuessClick).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        TextView message = gameRoot().findViewById(R.id.tvGuessMessage);
        assertEquals("很遗憾未中奖！", message.getText().toString());
    }
}
