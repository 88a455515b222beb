package com.nornezo.cs.module;

import basic.db.model.DBProgramSearch;

import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchModule {

    private static SearchModule instance;

    public static SearchModule getInstance() {
        if (instance == null) {
            synchronized (SearchModule.class) {
                if (instance == null) {
                    instance = new SearchModule();
                }
            }
        }

        return instance;
    }

    public boolean saveHistory(DBProgramSearch programSearch) {
        try {
            DBManage.deleteBy(DBProgramSearch.class, "programId", programSearch.programId);
            programSearch.insertOrUpdate();
            long count = DBManage.countOf(DBProgramSearch.class);

            if (count > 100) {
                List<DBProgramSearch> tempList = DBManage.queryAndOrder(DBProgramSearch.class, "id", true);
                DBProgramSearch temp = tempList.get(0);
                DBManage.deleteBy(DBProgramSearch.class, "id", temp.id);
            }
        } catch (SQLException e) {
            WLog.e("SearchModule", "save history erro");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public List<DBProgramSearch> readSearch() {
        List<DBProgramSearch> programList = new ArrayList<DBProgramSearch>();
        try {
            programList = DBManage.queryAndOrder(DBProgramSearch.class, "saveSearchTime", false);
        } catch (Exception e) {
            WLog.e("SearchModule", "read history erro");
            e.printStackTrace();
            programList = null;
        }
        return programList;
    }

    public boolean deleteAllSearch() {
        try {
            DBManage.clearTable(DBProgramSearch.class);
        } catch (Exception e) {
            WLog.e("SearchModule", "delete favorite erro");
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
