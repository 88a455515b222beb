package com.nornezo.cs.widget.videoview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornezo.authsdk.entity.PriceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
