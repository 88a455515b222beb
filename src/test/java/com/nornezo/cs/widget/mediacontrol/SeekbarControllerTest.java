package com.nornezo.cs.widget.mediacontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SeekBar;

import cn.com.nornezo.esports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Key seeks of the on-demand controller stay within 0, the preview limit and the duration. */
@RunWith(RobolectricTestRunner.class)
public class SeekbarControllerTest {

    @Test
    public void keySeeksStopAtTheLimitTheEndAndTheStart() {
        SeekbarController controller = new SeekbarController(Robolectric.setupActivity(Activity.class));
        SeekBar bar = controller.findViewById(R.id.seekbar);
        bar.setMax(600000);
        bar.setProgress(550000);

        controller.setLimitTime(570000);
        controller.onShield(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(570000, bar.getProgress());

        controller.setLimitTime(Integer.MAX_VALUE);
        controller.onShield(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(600000, bar.getProgress());

        bar.setProgress(10000);
        controller.onShield(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, bar.getProgress());
    }
}
