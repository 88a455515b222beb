package com.nornezo.cs.module;

import basic.db.model.DBProgramChildFavorite;

import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

/**
 * Favourites of the children's channel (table ProgramChildFavorite).
 */
public class ChildFavModule {

    private final String TAG = "ChildFavModule";
    private static ChildFavModule instance;

    private ChildFavModule() {

    }

    public static ChildFavModule getInstance() {
        if (instance == null) {
            synchronized (ChildFavModule.class) {
                if (instance == null) {
                    instance = new ChildFavModule();
                }
            }
        }

        return instance;
    }

    public boolean hasFavorite(String programId) {
        DBProgramChildFavorite favorite = null;
        try {
            favorite = DBManage.queryBy(DBProgramChildFavorite.class, "programId", programId);
        } catch (Exception e) {
            WLog.e(TAG, "read child favorite erro");
            e.printStackTrace();
        }

        return favorite != null && favorite.programId != 0;
    }
}
