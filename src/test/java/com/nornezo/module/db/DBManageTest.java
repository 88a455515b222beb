package com.nornezo.module.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import basic.db.listeners.AbsWasuDbListener;
import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBEsportsAppoint;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.db.model.DBProgramSearch;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.SearchModule;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManageTest {

    @Before
    public void open() {
        // the app may have opened the database already; start each test on a new file
        DBManage.release();
        DBManage.init(RuntimeEnvironment.getApplication(), AbsWasuDbListener.DATABASE_NAME,
                AbsWasuDbListener.DATABASE_VERSION, new DbUpdateListener());
    }

    @After
    public void close() {
        DBManage.release();
    }

    private static DBProgramHistory history(int programId, long time) {
        DBProgramHistory h = new DBProgramHistory();
        h.programId = programId;
        h.programName = "program " + programId;
        h.savehistorytime = time;
        return h;
    }

    @Test
    public void historyIsSavedFoundReplacedAndDeleted() throws Exception {
        FavAndHisModule module = FavAndHisModule.getInstance();
        assertTrue(module.saveHistory(history(7, 1000)));
        DBProgramHistory again = history(7, 2000);
        again.lastSeries = 3;
        assertTrue(module.saveHistory(again));

        assertEquals(1, DBManage.countOf(DBProgramHistory.class));
        DBProgramHistory read = module.readHistory("7");
        assertEquals(3, read.lastSeries);
        assertEquals(2000, read.savehistorytime);

        assertTrue(module.saveHistory(history(8, 3000)));
        assertEquals(8, module.readLastHistory().programId);

        assertTrue(module.deleteHistory("7"));
        assertFalse(module.hasHistory("7"));
        assertTrue(module.hasHistory("8"));
        assertTrue(module.deleteAllHistory());
        assertEquals(0, DBManage.countOf(DBProgramHistory.class));
    }

    @Test
    public void historyAndSearchHistoryKeepTheNewest100() throws Exception {
        for (int i = 1; i <= 101; i++) {
            FavAndHisModule.getInstance().saveHistory(history(i, i));
            DBProgramSearch search = new DBProgramSearch();
            search.programId = i;
            SearchModule.getInstance().saveHistory(search);
        }

        assertEquals(100, DBManage.countOf(DBProgramHistory.class));
        assertNull(DBManage.queryBy(DBProgramHistory.class, "programId", 1));
        assertNotNull(DBManage.queryBy(DBProgramHistory.class, "programId", 101));
        assertEquals(100, DBManage.countOf(DBProgramSearch.class));
        assertNull(DBManage.queryBy(DBProgramSearch.class, "programId", 1));
    }

    @Test
    public void favouritesAndAppointmentsAreOrderedAndDeletedByColumn() throws Exception {
        for (int i = 1; i <= 3; i++) {
            DBProgramFavorite fav = new DBProgramFavorite();
            fav.programId = i;
            fav.insertOrUpdate();
        }
        List<DBProgramFavorite> newestFirst = DBManage.queryAndOrder(DBProgramFavorite.class, "id", false);
        assertEquals(3, newestFirst.get(0).programId);
        assertEquals(1, DBManage.deleteBy(DBProgramFavorite.class, "programId", 2));
        assertEquals(2, DBManage.queryAll(DBProgramFavorite.class).size());

        DBEsportsAppoint appoint = new DBEsportsAppoint();
        appoint.matchId = 42;
        appoint.insertOrUpdate();
        assertEquals(42, DBManage.queryBy(DBEsportsAppoint.class, "matchId", 42).matchId);
        DBManage.clearTable(DBEsportsAppoint.class);
        assertEquals(0, DBManage.countOf(DBEsportsAppoint.class));
    }
}
