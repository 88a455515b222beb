/*
 * Applies schema changes to existing tables one version step at a time when DBManage calls
 * onUpgrade. Each step is a raw ALTER TABLE run through DBManage.executeRaw. Only the steps for
 * versions 2 and 4 change anything, and a failed statement is logged and makes the method return
 * false.
 */
package basic.db.listeners;

import android.database.sqlite.SQLiteDatabase;

import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import com.j256.ormlite.support.ConnectionSource;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;

/**
 * 数据库更新升级类
 */
public class DbUpdateListener extends AbsWasuDbListener {

    @Override
    public boolean onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        WLog.d("DBUpgrade", "onUpgrade oldversion = " + oldVersion + ", newVersion=" + newVersion);
        // i walks each version from oldVersion up to newVersion - 1. For example, upgrading 4 to 7
        // runs case 4, then the default for 5 and 6, and the method ends by returning false.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    // Starting from version 1 returns false at once, before any later step runs.
                    return false;
                case 2:// 新增savefavoritetime记录添加到本地表的时间；
                    try {
                        DBManage.executeRaw(DBProgramFavorite.class, "ALTER TABLE `ProgramFavorite` ADD COLUMN savefavoritetime LONG DEFAULT 0;");
                    } catch (SQLException e) {
                        WLog.e("DBUpgrade", "upgrade fail cause by:" + e.toString());
                        e.printStackTrace();
                        return false;
                    }
                    // Upgrading from 2 to 3 or 4 returns true right after this step. A higher
                    // target continues: 2 to 5 runs this step, skips 3, adds catclass at 4 and
                    // returns false at the end.
                    if (newVersion <= 4) {
                        return true;
                    }
                    break;
                case 4://新增catClass节目分区
                    try {
                        DBManage.executeRaw(DBProgramHistory.class, "ALTER TABLE `ProgramHistory` ADD COLUMN catclass UNSIGNED TINYINT DEFAULT 0;");
                    } catch (SQLException e) {
                        WLog.e("DBUpgrade", "oldversion = " + i + ".upgrade failed cause by:" + e.toString());
                        e.printStackTrace();
                        return false;
                    }
                // Case 4 falls through to here after a successful ALTER.
                default:
                    break;
            }
        }

        return false;
    }
}
