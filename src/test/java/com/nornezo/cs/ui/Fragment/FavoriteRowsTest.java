package com.nornezo.cs.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import basic.db.listeners.AbsWasuDbListener;
import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramFavorite;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.widget.adapter.FavRecyclerAdapter;
import com.nornezo.module.db.DBManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites list: rows of today, the last 7 days and earlier, read from the database, after a delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRowsTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void open() {
        DBManage.init(RuntimeEnvironment.getApplication(), AbsWasuDbListener.DATABASE_NAME,
                AbsWasuDbListener.DATABASE_VERSION, new DbUpdateListener());
    }

    @After
    public void close() {
        DBManage.release();
    }

    @Test
    public void favouritesAreGroupedByDateAndDeletedOnesLeaveTheirRow() {
        FragmentFavorite fragment = new FragmentFavorite();
        long midnight = fragment.getZeroTime();
        save(1, midnight + 1000);
        save(2, midnight - 2 * DAY);
        save(3, midnight - 3 * DAY);
        save(4, midnight - 30 * DAY);

        List<FragmentFavAndHisBase.HisFavRow> rows = load(fragment);
        assertEquals(3, rows.size());
        assertEquals("今天", rows.get(0).getTitle());
        assertEquals(1, rows.get(0).getItems().size());
        assertEquals("7天内", rows.get(1).getTitle());
        assertEquals(2, rows.get(1).getItems().size());
        assertEquals("更早", rows.get(2).getTitle());

        FavAndHisModule.getInstance().deleteFavorite("1");
        rows = load(fragment);
        assertEquals(2, rows.size());
        assertEquals("7天内", rows.get(0).getTitle());

        FavAndHisModule.getInstance().deleteAllFavorite();
        assertEquals(0, load(fragment).size());
    }

    /** A reload while the list stays open (as after a row lost its last card): focus goes into the rows shown. */
    @Test
    public void aReloadWhileOpenKeepsFocusOnTheShownRows() throws Exception {
        FavAndHisModule.getInstance().deleteAllFavorite();
        FragmentFavorite fragment = new FragmentFavorite();
        save(1, fragment.getZeroTime() + 1000);
        save(2, fragment.getZeroTime() + 2000);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 250 && (fragment.recyclerViewsFav.isEmpty() || fragment.recyclerViewsFav.get(0).getChildCount() < 2); i++) {
            idle();
        }
        View shown = fragment.recyclerViewsFav.get(0);
        fragment.refresh();
        for (int i = 0; i < 250 && shown.isAttachedToWindow(); i++) {
            idle();
        }
        idle();
        assertTrue(fragment.requestFocus());
        assertTrue(fragment.getView().hasFocus());
    }

    /** A card that showed a series' episode count, reused for a film, shows no count. */
    @Test
    public void aReusedCardDropsTheEpisodeCountOfTheItemBefore() {
        DBProgramFavorite series = new DBProgramFavorite();
        series.showType = 3;
        series.updateSeries = 12;
        series.totalSeries = 12;
        FavRecyclerAdapter adapter = new FavRecyclerAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(series, new DBProgramFavorite()), 0, 1);
        FavRecyclerAdapter.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("已更新至12集", card.infoTextView.getText().toString());
        adapter.onBindViewHolder(card, 1);
        assertTrue(card.infoTextView.getVisibility() != View.VISIBLE || card.infoTextView.getText().length() == 0);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void save(int programId, long time) {
        DBProgramFavorite favorite = new DBProgramFavorite();
        favorite.programId = programId;
        favorite.savefavoritetime = time;
        FavAndHisModule.getInstance().saveFavorite(favorite);
    }

    private static List<FragmentFavAndHisBase.HisFavRow> load(FragmentFavorite fragment) {
        final List<FragmentFavAndHisBase.HisFavRow> rows = new ArrayList<>();
        new FragmentFavorite.FavoriteLoader(fragment) {
            @Override
            void onLoaded(List<FragmentFavAndHisBase.HisFavRow> rowData) {
                rows.addAll(rowData);
            }
        }.run();
        return rows;
    }
}
