package com.nornezo.cs.widget.videoview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.widget.videoview.ext.golive.GoLiveMediaControl;
import com.nornezo.cs.widget.videoview.ext.golive.GoLiveMediaControlTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A price above 0 makes the player need payment after the preview; a free or failed price does not. */
@RunWith(RobolectricTestRunner.class)
public class WasuPlayerViewPayTest {

    @Test
    public void priceDecidesWhetherPaymentIsNeeded() {
        WasuPlayerView player = new WasuPlayerView(Robolectric.setupActivity(Activity.class), "Detail");
        PriceInfo price = new PriceInfo();

        price.mPrice = 5;
        player.priceChanged(0, "", price);
        assertTrue(player.mbNeedPay);
        // at position 0 the 60 s preview is still running: no pay flow yet
        assertFalse(player.isPreviewOver());

        price.mPrice = 0;
        player.priceChanged(0, "", price);
        assertFalse(player.mbNeedPay);

        price.mPrice = 5;
        player.priceChanged(-1, "failed", price);
        assertFalse(player.mbNeedPay);
    }

    /** A player for an asset from source 94 (Golive) plays it on the Golive control, built for it or switched to it. */
    @Test
    @Config(shadows = GoLiveMediaControlTest.ShadowHostVideoView.class) // the system's VideoView on the host's SurfaceView
    public void aGolivePlayerPlaysOnTheGoliveControl() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(new WasuPlayerView(activity, "Detail", ExtPlayer.Golive).getMediaControl() instanceof GoLiveMediaControl);
        WasuPlayerView player = new WasuPlayerView(activity, "Detail");
        player.switchPlayer(ExtPlayer.Golive);
        assertTrue(player.getMediaControl() instanceof GoLiveMediaControl);
    }
}
