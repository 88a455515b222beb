package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.DialogGuessHelpDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guessing help, as the guessing home opens it: it opens on its first item, the remote walks the items (DOWN on the
 * last stays there) and OK opens an item's text in the help's detail dialog, which BACK closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuessHelpTest {

    @Test
    public void eachHelpItemOpensItsTextFromTheRemote() throws Exception {
        DeviceLogin.withAppSettings(); // the page opens for a logged-in device
        Activity help = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityGuessHelp.class));
        assertEquals("the page opens on its first item", help.getString(R.string.guess_how_to_play_introduction), title(help));
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(help.getString(R.string.how_to_calculate_the_odds), title(help));
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof DialogGuessHelpDetail && detail.isShowing());
        assertEquals(help.getString(R.string.how_to_calculate_the_odds), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView content = detail.findViewById(R.id.tv_content);
        assertEquals(help.getString(R.string.how_to_calculate_the_odds_content), content.getText().toString());
        assertTrue(content.isFocused());
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isShowing());

        // down to the last item, and DOWN on it stays there
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_DOWN);
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_DOWN);
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(help.getString(R.string.award_introduction), title(help));
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(help.getString(R.string.award_introduction_content), ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The title of the help item that holds the focus. */
    private static String title(Activity help) {
        View row = help.getWindow().getDecorView().findFocus();
        assertTrue("a help item holds the focus: " + row, row.getParent() instanceof RecyclerView);
        return ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString();
    }
}
