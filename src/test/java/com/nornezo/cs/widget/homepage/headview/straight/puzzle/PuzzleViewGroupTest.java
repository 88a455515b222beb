package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout10;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout5;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The head view template chosen by the number of banner posters, as DemandView builds it. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleViewGroupTest {

    @Test
    public void eachPosterGetsItsOwnCellOfTheTemplateForTheCount() {
        for (int count = 1; count <= 16; count++) {
            List<Integer> bound = new ArrayList<>();
            PuzzleViewGroup group = new PuzzleViewGroup(RuntimeEnvironment.getApplication(),
                    PuzzleUtils.getPuzzleLayout(count, -1), (view, index) -> bound.add(index));
            for (int i = 0; i < count; i++) {
                group.addView(new View(RuntimeEnvironment.getApplication()));
            }
            group.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            group.layout(0, 0, 1920, group.getMeasuredHeight());

            assertEquals(count, bound.size());
            Rect inside = new Rect(0, 0, 1920, group.getMeasuredHeight());
            for (int i = 0; i < count; i++) {
                Rect a = bounds(group.getChildAt(i));
                assertTrue(count + ": poster " + i + " " + a, a.width() > 0 && a.height() > 0 && inside.contains(a));
                for (int j = i + 1; j < count; j++) {
                    assertFalse(count + ": posters " + i + " and " + j + " overlap", Rect.intersects(a, bounds(group.getChildAt(j))));
                }
                if (count > 2 && i > 0) {
                    assertTrue("the first poster is the large one", area(bounds(group.getChildAt(0))) > area(a));
                }
            }
        }
    }

    @Test
    public void countsWithoutTemplateFallBackToTheTenPosterOne() {
        assertTrue(PuzzleUtils.getPuzzleLayout(5, -1) instanceof StraightLayout5);
        assertTrue(PuzzleUtils.getPuzzleLayout(0, -1) instanceof StraightLayout10);
        assertTrue(PuzzleUtils.getPuzzleLayout(17, -1) instanceof StraightLayout10);
        assertTrue(PuzzleUtils.getAllThemeLayout(17).isEmpty());
    }

    private static Rect bounds(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static int area(Rect r) {
        return r.width() * r.height();
    }
}
