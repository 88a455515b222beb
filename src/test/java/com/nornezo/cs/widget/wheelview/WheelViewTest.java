package com.nornezo.cs.widget.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A filter wheel moves its selection with up/down and hands focus to the header above its first item. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final String[] names = {"all", "2024", "2023", "2022"};
    private String selected;
    private boolean headerAsked;

    @Test
    public void keysMoveTheSelectionWithinTheItems() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WheelView wheel = new WheelView(activity, () -> headerAsked = true);
        wheel.addItemSelectedListener((parent, oldView, newView) -> selected = ((TextView) newView).getText().toString());
        wheel.setAdapter(new AbstractWheelAdapter() {
            @Override
            public int getCount() {
                return names.length;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                TextView item = new TextView(activity);
                item.setText(names[index]);
                return item;
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(200, 500));
        wheel.setFocusable(true);
        wheel.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("all", selected);

        press(wheel, KeyEvent.KEYCODE_DPAD_DOWN, 2);
        assertEquals("2023", selected);
        press(wheel, KeyEvent.KEYCODE_DPAD_DOWN, 3);
        assertEquals("2022", selected);

        press(wheel, KeyEvent.KEYCODE_DPAD_UP, 3);
        assertEquals("all", selected);
        assertEquals(false, headerAsked);
        press(wheel, KeyEvent.KEYCODE_DPAD_UP, 1);
        assertEquals("all", selected);
        assertTrue(headerAsked);
    }

    private void press(WheelView wheel, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }
}
