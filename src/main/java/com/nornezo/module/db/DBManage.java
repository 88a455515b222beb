package com.nornezo.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite database, through ORMLite. Each table class (a DBBase subclass) gets its table
 * on first use; a version change is handed to the DBUpgradeListener given to init.
 */
public class DBManage {

    private static final String TAG = "DBManage";

    /**
     * Upgrades an existing database from oldVersion to newVersion; returns whether it did.
     */
    public interface DBUpgradeListener {
        boolean onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
    }

    private static DBHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private DBManage() {
    }

    /**
     * Opens (creating or upgrading) the database file dbName. Later calls are ignored.
     */
    public static synchronized void init(Context context, String dbName, int dbVersion, DBUpgradeListener listener) {
        if (helper != null) {
            return;
        }
        helper = new DBHelper(context.getApplicationContext(), dbName, dbVersion, listener);
    }

    /**
     * Closes the database; init may open it again.
     */
    public static synchronized void release() {
        if (helper != null) {
            helper.close();
            DaoManager.clearCache();
            helper = null;
            tables.clear();
        }
    }

    static synchronized <T> Dao<T, Object> getDao(Class<T> clazz) throws SQLException {
        if (helper == null) {
            throw new SQLException("DBManage is not initialized");
        }
        if (!tables.contains(clazz)) {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
            tables.add(clazz);
        }
        return helper.getDao(clazz);
    }

    public static <T> List<T> queryAll(Class<T> clazz) throws SQLException {
        return getDao(clazz).queryForAll();
    }

    /**
     * The first row whose column equals value, or null.
     */
    public static <T> T queryBy(Class<T> clazz, String column, Object value)
            throws SQLException, InstantiationException, IllegalAccessException {
        return getDao(clazz).queryBuilder().where().eq(column, value).queryForFirst();
    }

    public static <T> List<T> queryAndOrder(Class<T> clazz, String orderColumn, boolean ascending) throws SQLException {
        return getDao(clazz).queryBuilder().orderBy(orderColumn, ascending).query();
    }

    public static long countOf(Class<?> clazz) throws SQLException {
        return getDao(clazz).countOf();
    }

    /**
     * Deletes the rows whose column equals value; returns how many went.
     */
    public static <T> int deleteBy(Class<T> clazz, String column, Object value) throws SQLException {
        com.j256.ormlite.stmt.DeleteBuilder<T, Object> builder = getDao(clazz).deleteBuilder();
        builder.where().eq(column, value);
        return builder.delete();
    }

    public static int clearTable(Class<?> clazz) throws SQLException {
        getDao(clazz);
        return TableUtils.clearTable(helper.getConnectionSource(), clazz);
    }

    public static int executeRaw(Class<?> clazz, String sql) throws SQLException {
        return getDao(clazz).executeRaw(sql);
    }

    private static class DBHelper extends OrmLiteSqliteOpenHelper {

        private final DBUpgradeListener listener;

        DBHelper(Context context, String dbName, int dbVersion, DBUpgradeListener listener) {
            super(context, dbName, null, dbVersion);
            this.listener = listener;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // tables are created on first use
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            if (listener != null) {
                boolean upgraded = listener.onUpgrade(database, connectionSource, oldVersion, newVersion);
                WLog.i(TAG, "upgrade " + oldVersion + " -> " + newVersion + ": " + upgraded);
            }
        }
    }
}
