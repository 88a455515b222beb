/*
 * ORMLite entity whose columns match DBProgramFavorite but which is stored in its own
 * ProgramChildFavorite table. Each row is one program, unique by programId, with name, picture and
 * link fields and the series counters used to spot new episodes.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

/**
 * 儿童频道收藏数据库表
 */
@DatabaseTable(tableName = "ProgramChildFavorite")
public class DBProgramChildFavorite extends DBBase<DBProgramChildFavorite> {
    @Override
    protected DBProgramChildFavorite getMySelf() {
        return this;
    }

    private static final long serialVersionUID = 1648278201557529495L;

    /**
     * ORMLite assigns this id when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Being unique, inserting a second row with the same programId fails at the database, so an
     * existing program's row has to be updated instead.
     */
    @DatabaseField(defaultValue = "-1", unique = true)
    public int programId;// 节目ID

    @DatabaseField
    public String programName;// 节目名称

    @DatabaseField
    public String programPic;// 节目图片

    @DatabaseField(defaultValue = "1")
    public int showType;// 显示类型0、新闻1、影片2、其他栏目

    @DatabaseField
    public String domain;
    @DatabaseField
    public String detailUrl;
    @DatabaseField
    public String playUrl;

    @DatabaseField(defaultValue = "0")
    public int updateSeries;// 已看集数；相对剧集继续观看的理论集数，用于继续观看记录，加一判断用户是否有新增剧集，如果updateSeries＜totalSeries,则说明有新增剧集；

    /**
     * Stored as a long with a column default of 0, which is also what older rows read.
     */
    @DatabaseField(defaultValue = "0")
    public long savefavoritetime;// 记录添加到本地表的时间

    @DatabaseField(defaultValue = "0")
    public int preUpdateSeries;// 前总集数；剧集预告更新时使用；在节目更新后，接口值与本地值对比，不一致则触发收藏列表上是否显示红点相关判断；
    //如果存在前更新集数，则客户端每次置为新的最大集数值，表示用户已看到更结束；如果不存在前更新集数，则赋值为数据库总集数（第一次保存记录、或者用户登录前的清数据库数据操作）

    @DatabaseField(defaultValue = "0")
    public int totalSeries;  // 总集数；

}
