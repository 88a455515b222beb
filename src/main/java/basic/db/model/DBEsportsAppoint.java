/*
 * ORMLite entity for the EsportsAppoint table, with one row per match keyed by a unique matchId.
 * Each row holds start and finish time text, game and race names, a channel JSON link and an int
 * isOrder column that defaults to 0.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName = "EsportsAppoint")
public class DBEsportsAppoint extends DBBase<DBEsportsAppoint> {

    /**
     * Returns this, typed as the concrete class that DBBase is parameterised with.
     */
    @Override
    protected DBEsportsAppoint getMySelf() {
        return this;
    }

    private static final long serialVersionUID = -1997951993584329664L;

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Being unique, the database rejects a second row with the same matchId.
     */
    @DatabaseField(defaultValue = "-1", unique = true)
    public int matchId;

    @DatabaseField
    public String startTime;

    @DatabaseField
    public String gameName;

    @DatabaseField
    public String raceName;

    @DatabaseField
    public String linkChannelJsonUrl;

    @DatabaseField
    public String finishTime;

    @DatabaseField(defaultValue = "0")
    public int isOrder;

}
