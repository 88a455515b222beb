package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.ui.Fragment.FragmentFilterResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter of a category list (its Wasu_Filter element): wheels from the stand-in's conditions, a wheel moved narrows the results. */
@RunWith(RobolectricTestRunner.class)
public class FilterWheelsTest {

    @Test
    public void movedWheelNarrowsTheResults() throws Exception {
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Wasu_Filter",
                "https://api.example?s=2041&k=1&v=1&p=sntFilter&catId=200001", null);
        ActivityFilter filter = (ActivityFilter) Launcher.open(Launcher.awaitStarted(100));
        ViewGroup wheels = filter.findViewById(R.id.filter_wheel_view_wrap);
        // every wheel starts on "all": the whole category
        assertEquals(4, awaitResults(filter, -1).size());
        assertEquals(3, wheels.getChildCount()); // type, area, year
        ActivityChannelTest.run(() -> filter.findViewById(R.id.ivPic) != null);
        assertTrue(((SimpleDraweeView) filter.findViewById(R.id.ivPic)).hasController()); // a result's picture is given

        wheels.getChildAt(1).requestFocus();
        wheels.getChildAt(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        List<String> titles = new ArrayList<>();
        for (SearchModel.AssetsItem item : awaitResults(filter, 4)) {
            titles.add(item.getTitle());
        }
        assertEquals(3, titles.size()); // the area wheel's first place, 中国
        assertTrue(titles.contains("Dota 联赛 决赛"));
        assertTrue(!titles.contains("CS 杯赛 半决赛"));
    }

    /** The results once a result page shows a count other than the given one. */
    private static List<SearchModel.AssetsItem> awaitResults(ActivityFilter filter, int other) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the wheels ask after a 500 ms pause
            if (filter.getSupportFragmentManager().findFragmentById(R.id.filter_frag_wrapper_fraLay) instanceof FragmentFilterResult
                    && filter.getFilterResult().size() != other) {
                return filter.getFilterResult();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no results");
    }
}
