package com.nornezo.module.db;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Base of the ORMLite table rows kept by DBManage. getMySelf hands back the row as its own type.
 */
public abstract class DBBase<T extends DBBase<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected abstract T getMySelf();

    /**
     * Inserts the row, or updates the row with the same id.
     */
    @SuppressWarnings("unchecked")
    public void insertOrUpdate() throws SQLException {
        T self = getMySelf();
        DBManage.getDao((Class<T>) self.getClass()).createOrUpdate(self);
    }
}
