package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramSearch;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.module.SearchModule;
import com.nornezo.cs.ui.Fragment.FragmentSearchResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A search from the top bar's search entry, answered by the stand-in: the result opened is kept in the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void openedResultIsStoredInTheSearchHistory() throws Exception {
        // as the detail pages' top bar opens the search
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Wasu_Search",
                BuilderTypeManager.getInstance().getSearchUrl(), ActivitySearch.class);
        ActivitySearch search = (ActivitySearch) Launcher.open(Launcher.awaitStarted(100));
        View input = search.findViewById(R.id.search_input_layout);
        for (int code : new int[]{KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_A}) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
        }
        ArrayList<View> titles = new ArrayList<>();
        for (int i = 0; i < 250 && titles.isEmpty(); i++) {
            settle();
            if (search.getSupportFragmentManager().findFragmentById(R.id.search_frag_wrapper_fraLay) instanceof FragmentSearchResult) {
                search.getWindow().getDecorView().findViewsWithText(titles, "Dota 联赛 决赛", View.FIND_VIEWS_WITH_TEXT);
            }
        }
        assertTrue("no result card", !titles.isEmpty());
        View card = titles.get(0);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();

        List<DBProgramSearch> history = SearchModule.getInstance().readSearch();
        assertEquals("Dota 联赛 决赛", history.get(0).programName);
    }

    /** Hot words opened from the landing page, each time back to it: the history rows show each opened word once. */
    @Test
    public void landingPageShowsTheHistoryAgainAfterBack() throws Exception {
        SearchModule.getInstance().deleteAllSearch();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Wasu_Search",
                BuilderTypeManager.getInstance().getSearchUrl(), ActivitySearch.class);
        ActivityController<ActivitySearch> search = Robolectric.buildActivity(ActivitySearch.class, Launcher.awaitStarted(100)).setup();
        for (int i = 0; i < 2; i++) {
            RecyclerView hot = null;
            for (int t = 0; t < 250 && (hot == null || hot.getChildCount() <= i); t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                hot = search.get().findViewById(R.id.search_recommend_recycler);
            }
            hot.getChildAt(i).performClick();
            search.pause().stop().restart().start().resume(); // BACK from the page it opened
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the frames lay the rows out
        }
        RecyclerView history = search.get().findViewById(R.id.rv_search_history);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(2, history.getChildCount());
    }

    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(40);
    }
}
