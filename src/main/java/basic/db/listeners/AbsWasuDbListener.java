/*
 * Base for database upgrade listeners, fixing the database file name and current schema version.
 */
package basic.db.listeners;

import com.nornezo.module.db.DBManage;

public abstract class AbsWasuDbListener implements DBManage.DBUpgradeListener {
    // 数据库文件名
    public static final String DATABASE_NAME = "wasusdk.db";
    // 数据库当前版本
    public static final int DATABASE_VERSION = 7;
}
