package com.nornezo.cs.widget.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.com.nornezo.main.esports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rounded, shadowed container: its content is drawn once a frame, whichever order its layout asks for. */
@RunWith(RobolectricTestRunner.class)
public class TvConstraintLayoutTest {

    @Test
    public void contentIsDrawnOnceInEitherOrder() {
        for (String contentFirst : new String[] {"true", "false"}) {
            TvConstraintLayout layout = new TvConstraintLayout(RuntimeEnvironment.getApplication(),
                    Robolectric.buildAttributeSet().addAttribute(R.attr.tclDrawContentFirst, contentFirst).build());
            int[] draws = {0};
            layout.setBackground(new ColorDrawable(0xff000000) {
                @Override
                public void draw(Canvas canvas) {
                    draws[0]++;
                }
            });
            layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 100, 100);
            layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            assertEquals("drawContentFirst " + contentFirst, 1, draws[0]);
        }
    }
}
