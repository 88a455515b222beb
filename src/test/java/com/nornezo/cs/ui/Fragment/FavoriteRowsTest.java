package com.nornezo.cs.ui.Fragment;

import static org.junit.Assert.assertEquals;

import basic.db.listeners.AbsWasuDbListener;
import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramFavorite;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.module.db.DBManage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
