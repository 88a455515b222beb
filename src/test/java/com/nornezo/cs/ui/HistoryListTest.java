package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import basic.db.model.DBProgramHistory;
import basic.db.model.DBSpecial;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.FocusNewSeries;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.db.DBManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The history page opened by the Wasu_History deep link (after the device login): a watched item shows its picture; one deleted from its row, then all cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HistoryListTest {

    @Test
    public void historyRowsDeleteOneThenClearAll() throws Exception {
        FavAndHisModule.getInstance().deleteAllHistory(); // as on a new device (player tests earlier in the JVM leave theirs)
        for (int id = 1; id <= 2; id++) {
            DBProgramHistory h = new DBProgramHistory();
            h.programId = id;
            h.programName = "program " + id;
            h.programPic = "https://img.example/program-" + id + ".png";
            h.savehistorytime = System.currentTimeMillis();
            FavAndHisModule.getInstance().saveHistory(h);
        }
        Robolectric.buildActivity(ActivityDispatch.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open?layoutCode=Wasu_History"))).create();
        Activity page = Launcher.open(Launcher.awaitStarted(1500));

        ArrayList<View> deletes = await(page, "program 1");
        assertTrue(((SimpleDraweeView) page.findViewById(R.id.pic)).hasController()); // a card shows its picture
        deletes.get(0).performClick();
        assertEquals(1, DBManage.countOf(DBProgramHistory.class));

        page.findViewById(R.id.del_all_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, DBManage.countOf(DBProgramHistory.class));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_no_content).getVisibility());
    }

    /** The cards' new-episode lookup: an answer that is not JSON, or one with an error code, is a fetch error, not a result. */
    @Test
    public void brokenOrFailedFollowAnswerIsAFetchError() {
        assertThrows(DataFetchException.class, () -> new FocusNewSeries().createFromResponse("<html>busy</html>"));
        assertThrows(DataFetchException.class, () -> new FocusNewSeries().createFromResponse("{\"code\":500,\"message\":\"busy\"}"));
    }

    /**
     * History of today and of days before shows both rows, one under the other; a reload while the page stays open (as
     * after a row lost its last card): right from the tab enters the rows shown.
     */
    @Test
    public void aReloadWhileOpenKeepsFocusOnTheShownHistoryRows() throws Exception {
        FavAndHisModule.getInstance().deleteAllHistory();
        for (int id = 1; id <= 2; id++) {
            DBProgramHistory h = new DBProgramHistory();
            h.programId = id;
            h.programName = "program " + id;
            h.savehistorytime = System.currentTimeMillis() - (id - 1) * 3 * 24 * 3600 * 1000L; // today, 3 days ago
            FavAndHisModule.getInstance().saveHistory(h);
        }
        ActivityFavAndHistory page = openHistory();
        await(page, "program 1");
        await(page, "program 2");
        reload(page, page.historyFragment::refresh, page.historyFragment.recyclerViewsHis.get(0), "program 2");
        Launcher.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(page.historyFragment.getView().hasFocus());
    }

    /** The same on the special-favourites tab. */
    @Test
    public void aReloadWhileOpenKeepsFocusOnTheShownSpecialRows() throws Exception {
        FavAndHisModule.getInstance().deleteAllSpecial();
        for (int id = 1; id <= 2; id++) {
            DBSpecial s = new DBSpecial();
            s.specialId = id;
            s.specialName = "special " + id;
            s.saveSpecialtime = System.currentTimeMillis();
            FavAndHisModule.getInstance().saveSpecial(s);
        }
        ActivityFavAndHistory page = openHistory();
        page.findViewById(R.id.tvSpecial).requestFocus();
        await(page, "special 2");
        reload(page, page.specialFragment::refresh, page.specialFragment.recyclerViewsSpe.get(0), "special 2");
        Launcher.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(page.specialFragment.getView().hasFocus());
    }

    /** The user leaves the page while its history and special favourites are still being read: the reads end without a crash. */
    @Test
    public void leavingWhileTheListsAreReadEndsQuietly() throws Exception {
        FavAndHisModule.getInstance().deleteAllHistory();
        FavAndHisModule.getInstance().deleteAllSpecial();
        DBProgramHistory h = new DBProgramHistory();
        h.programId = 1;
        h.programName = "program 1";
        h.savehistorytime = System.currentTimeMillis();
        FavAndHisModule.getInstance().saveHistory(h);
        DBSpecial s = new DBSpecial();
        s.specialId = 1;
        s.specialName = "special 1";
        s.saveSpecialtime = System.currentTimeMillis();
        FavAndHisModule.getInstance().saveSpecial(s);
        Robolectric.buildActivity(ActivityDispatch.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open?layoutCode=Wasu_History"))).create();
        ActivityController<ActivityFavAndHistory> page = Robolectric.buildActivity(ActivityFavAndHistory.class, Launcher.awaitStarted(1500)).setup();
        await(page.get(), "program 1");
        page.get().findViewById(R.id.tvSpecial).requestFocus();
        await(page.get(), "special 1");
        List<Thread> readers;
        synchronized (DBManage.class) { // the database answers only once the page is gone
            page.get().historyFragment.refresh();
            page.get().specialFragment.refresh();
            readers = readers(2);
            page.pause().stop().destroy();
        }
        for (Thread reader : readers) {
            reader.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The given number of history and favourites reads under way, once they have started. */
    private static List<Thread> readers(int count) throws Exception {
        List<Thread> found = new ArrayList<>();
        for (int i = 0; i < 500 && found.size() < count; i++) {
            found.clear();
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().endsWith("$HisFavLoader"))) {
                    found.add(t.getKey());
                }
            }
            Thread.sleep(20);
        }
        assertEquals(count, found.size());
        return found;
    }

    private static ActivityFavAndHistory openHistory() throws Exception {
        Robolectric.buildActivity(ActivityDispatch.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open?layoutCode=Wasu_History"))).create();
        return (ActivityFavAndHistory) Launcher.open(Launcher.awaitStarted(1500));
    }

    /** Runs a reload and waits until it has replaced the shown rows and laid out the new ones. */
    private static void reload(Activity page, Runnable refresh, View shownRow, String title) throws Exception {
        refresh.run();
        for (int i = 0; i < 250 && shownRow.isAttachedToWindow(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!shownRow.isAttachedToWindow());
        await(page, title);
    }

    /** The delete buttons of the history cards, once a card showing the given title is laid out. */
    private static ArrayList<View> await(Activity page, String title) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 250 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            Thread.sleep(20);
        }
        assertTrue("no card for " + title, !found.isEmpty());
        ArrayList<View> deletes = new ArrayList<>();
        collect(page.getWindow().getDecorView(), deletes);
        return deletes;
    }

    private static void collect(View v, ArrayList<View> out) {
        if (v.getId() == R.id.tv_history_recycler_item_del) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
