/*
 * ORMLite entity for the Special table, with one row per special kept unique by specialId. A row
 * holds its name, picture, detail and episode-list links, layout, an update series count and a
 * save time.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName = "Special")
public class DBSpecial extends DBBase<DBSpecial> {

    @Override
    protected DBSpecial getMySelf() {
        return this;
    }

    private static final long serialVersionUID = 3266503407064672166L;

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * The column defaults to -1, and unique makes the database reject a second row for the same
     * specialId.
     */
    @DatabaseField(defaultValue = "-1", unique = true)
    public int specialId;

    @DatabaseField
    public String specialName;

    @DatabaseField
    public String specialPic;

    @DatabaseField
    public String detailUrl;//详情页

    @DatabaseField
    public String periodJsonUrl;// 选集页

    @DatabaseField
    public String specialLayout;//排版

    /**
     * Column default 0, so a row saved without a count reads 0.
     */
    @DatabaseField(defaultValue = "0")
    public int updateSeries;// 更新集数,用于判断用户是否需要跳红点动画；

    @DatabaseField(defaultValue = "0")
    public long saveSpecialtime;// 保存时间

}
