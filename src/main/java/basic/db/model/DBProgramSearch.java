/*
 * ORMLite entity for the ProgramSearch table, with one row per program kept unique by programId. A
 * row holds its name, picture, layout string, JSON link and the time the search entry was saved.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName = "ProgramSearch")
public class DBProgramSearch extends DBBase<DBProgramSearch> {

    @Override
    protected DBProgramSearch getMySelf() {
        return this;
    }

    private static final long serialVersionUID = 6945779227595498115L;

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Being unique, searching the same program again needs an update of its row, not a second
     * insert.
     */
    @DatabaseField(defaultValue = "-1", unique = true)
    public int programId;// 节目ID

    @DatabaseField
    public String programName;// 节目名称

    @DatabaseField
    public String programPic;// 节目图片

    @DatabaseField
    public String layout;

    @DatabaseField
    public String jsonUrl;

    @DatabaseField(defaultValue = "0")
    public long saveSearchTime;// 搜索记录保存时间

}
