/*
 * Wraps one DBEsportsAppoint record, set once at construction and read back through getAppoint.
 */
package com.nornezo.cs.evenbus;

import basic.db.model.DBEsportsAppoint;

public class EsportsGameBeginEvent {

    private DBEsportsAppoint appoint;

    public EsportsGameBeginEvent(DBEsportsAppoint data) {
        this.appoint = data;
    }

    public DBEsportsAppoint getAppoint() {
        return appoint;
    }
}
