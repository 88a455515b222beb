package com.nornezo.cs.module;

import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.db.model.DBSpecial;

import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavAndHisModule {

    private final String TAG = "stone";
    private static FavAndHisModule instance;

    private FavAndHisModule() {

    }

    public static FavAndHisModule getInstance() {
        if (instance == null) {
            synchronized (FavAndHisModule.class) {
                if (instance == null) {
                    instance = new FavAndHisModule();
                }
            }
        }

        return instance;
    }


    public DBProgramHistory readHistory(String programId) {
        DBProgramHistory programHistory = null;

        try {
            programHistory = DBManage.queryBy(DBProgramHistory.class, "programId", programId);
        } catch (Exception e) {
            WLog.e(TAG, "read history erro");
            e.printStackTrace();
        }

        return programHistory;
    }

    public List<DBProgramHistory> readHistory() {
        List<DBProgramHistory> programList = new ArrayList<DBProgramHistory>();
        try {
            programList = DBManage.queryAndOrder(DBProgramHistory.class, "savehistorytime", false);
        } catch (Exception e) {
            WLog.e(TAG, "read history erro");
            e.printStackTrace();
            programList = null;
        }
        return programList;
    }

    public DBProgramHistory readLastHistory() {
        DBProgramHistory programHistory = null;
        List<DBProgramHistory> programList = readHistory();

        if (programList != null && programList.size() > 0) {
            programHistory = programList.get(0);
        }

        return programHistory;
    }

    public boolean saveHistory(DBProgramHistory programHistory) {
        try {
            DBManage.deleteBy(DBProgramHistory.class, "programId", programHistory.programId);
            programHistory.insertOrUpdate();
            long count = DBManage.countOf(DBProgramHistory.class);

            if (count > 100) {
                List<DBProgramHistory> tempList = DBManage.queryAndOrder(DBProgramHistory.class, "id", true);
                DBProgramHistory temp = tempList.get(0);
                DBManage.deleteBy(DBProgramHistory.class, "id", temp.id);
            }
        } catch (SQLException e) {
            WLog.e(TAG, "save history erro");
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public boolean deleteHistory(String programId) {
        try {
            DBManage.deleteBy(DBProgramHistory.class, "programId", programId);
        } catch (Exception e) {
            WLog.e(TAG, "delete favorite erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean deleteAllHistory() {
        try {
            DBManage.clearTable(DBProgramHistory.class);
        } catch (Exception e) {
            WLog.e(TAG, "delete favorite erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean hasHistory(String  programId) {
        DBProgramHistory programHistory = readHistory(programId);

        if (programHistory == null) {
            return false;
        }

        return true;
    }


    public DBProgramFavorite readFavorite(String programId) {
        DBProgramFavorite programFavorite = null;

        try {
            programFavorite = DBManage.queryBy(DBProgramFavorite.class, "programId", programId);
        } catch (Exception e) {
            WLog.e(TAG, "read favorite erro");
            e.printStackTrace();
        }

        return  programFavorite;
    }

    public List<DBProgramFavorite> readFavorite() {
        List<DBProgramFavorite> programList = null;

        try {
            programList = DBManage.queryAndOrder(DBProgramFavorite.class, "id", false);
        } catch (Exception e) {
            WLog.e(TAG, "read favoriet erro" + "--------------------" + e.toString());
            e.printStackTrace();
        }

        return programList;
    }

    public boolean saveFavorite(DBProgramFavorite program) {
        try {
            program.insertOrUpdate();
        } catch (Exception e) {
            WLog.e(TAG, "save favorite erro");
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public boolean deleteFavorite(String programId) {
        try {
            DBManage.deleteBy(DBProgramFavorite.class, "programId", programId);
        } catch (Exception e) {
            WLog.e(TAG, "delete favorite erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean deleteAllFavorite() {
        try {
            DBManage.clearTable(DBProgramFavorite.class);
        } catch (Exception e) {
            WLog.e(TAG, "delete favorite erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean hasFavorite(String  programId) {
        DBProgramFavorite favorite = readFavorite(programId);

        if (favorite == null) {
            return false;
        }

        if (favorite.programId == 0) {
            return false;
        }

        return true;
    }

    public DBSpecial readSpecial(String specialId) {
        DBSpecial special = null;

        try {
            special = DBManage.queryBy(DBSpecial.class, "specialId", specialId);
        } catch (Exception e) {
            WLog.e(TAG, "read special erro");
            e.printStackTrace();
        }

        return special;
    }

    public List<DBSpecial> readSpecial() {
        List<DBSpecial> programList = null;

        try {
            programList = DBManage.queryAndOrder(DBSpecial.class, "id", false);
        } catch (Exception e) {
            WLog.e(TAG, "read special erro" + "--------------------" + e.toString());
            e.printStackTrace();
        }

        return programList;
    }

    public boolean saveSpecial(DBSpecial special) {
        try {
            special.insertOrUpdate();
        } catch (Exception e) {
            WLog.e(TAG, "save special erro");
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public boolean deleteSpecial(String specialId) {
        try {
            DBManage.deleteBy(DBSpecial.class, "specialId", specialId);
        } catch (Exception e) {
            WLog.e(TAG, "delete special erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean deleteAllSpecial() {
        try {
            DBManage.clearTable(DBSpecial.class);
        } catch (Exception e) {
            WLog.e(TAG, "delete special erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean hasSpecial(String  specialId) {
        DBSpecial special = readSpecial(specialId);

        if (special == null) {
            return false;
        }

        if (special.specialId == 0) {
            return false;
        }

        return true;
    }


}
