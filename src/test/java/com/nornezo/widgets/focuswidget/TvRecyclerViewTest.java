package com.nornezo.widgets.focuswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.nornezo.cs.widget.adapter.DetailRecomRecycAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A detail page's recommendation row: keys on the focused item go first to the row's focus search
 * listener with the item count and position, so the row can keep focus at its ends.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRecyclerViewTest {

    private int[] asked;

    @Test
    public void keyAtTheLastItemGoesToTheFocusSearchListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TvRecyclerView row = new TvRecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        DetailRecomRecycAdapter adapter = new DetailRecomRecycAdapter(activity, row);
        row.setAdapter(adapter);
        adapter.setEmptyView(3);
        row.setItemViewFocusSearchListener((parent, itemView, itemCount, position, event) -> {
            asked = new int[]{itemCount, position};
            return position == itemCount - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
        });
        activity.setContentView(row, new ViewGroup.LayoutParams(1200, 400));
        shadowOf(Looper.getMainLooper()).idle();

        row.getChildAt(2).requestFocus();
        assertTrue(row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(3, asked[0]);
        assertEquals(2, asked[1]);
        assertTrue(row.getChildAt(2).hasFocus());
    }
}
