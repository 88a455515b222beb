package com.nornezo.widgets.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The focused row of a list goes to the middle (MiddleLayoutManager) or the head (HeaderLinearLayoutManager). */
@RunWith(RobolectricTestRunner.class)
public class MiddleLayoutManagerTest {

    /** 20 rows of 100 px in a 500 px list. */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private RecyclerView list(RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 500));
        layout(list);
        return list;
    }

    private void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
    }

    private void show(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        list.getLayoutManager().requestChildRectangleOnScreen(list, row, new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        layout(list);
    }

    @Test
    public void focusedRowScrollsToTheMiddleButTheEndsStayAtTheEdges() {
        RecyclerView list = list(new MiddleLayoutManager(activity));
        show(list, 4);
        View row = list.getLayoutManager().findViewByPosition(4);
        assertEquals(250, (row.getTop() + row.getBottom()) / 2);

        show(list, 2);
        show(list, 0);
        assertEquals(0, list.getLayoutManager().findViewByPosition(0).getTop());
    }

    @Test
    public void focusedRowGoesToTheHead() {
        RecyclerView list = list(new HeaderLinearLayoutManager(activity));
        show(list, 3);
        assertEquals(0, list.getLayoutManager().findViewByPosition(3).getTop());
    }
}
