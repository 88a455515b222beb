/*
 * ORMLite entity for the ProgramHistory table, with one row per played program kept unique by
 * programId. A row holds display and link fields, the last play time, duration, tag and series
 * position, the series counters and a save time. The int constants at the end give names to values
 * of the showType column.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName = "ProgramHistory")
public class DBProgramHistory extends DBBase<DBProgramHistory> {

    @Override
    protected DBProgramHistory getMySelf() {
        return this;
    }

    private static final long serialVersionUID = 3266503407064672166L;

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Being unique, each program has at most one history row, so replaying a program means
     * updating that row.
     */
    @DatabaseField(defaultValue = "-1",unique = true)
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

    @DatabaseField
    public long lastPlayTime;// 上次播放时间

    @DatabaseField
    public long duration;// 播放时长

    @DatabaseField
    public String lastTag;// 上次播放tag

    // 剧集节目,影片合集显示播放进度
    @DatabaseField(defaultValue = "0")
    public int lastSeries;// 上次播放剧集的序列号，从0开始的

    @DatabaseField(defaultValue = "0")
    public int updateSeries;// 更新集数

    @DatabaseField(defaultValue = "0")
    public long savehistorytime;// 记录保存到本地表的时间

    @DatabaseField(defaultValue = "0")
    public int preUpdateSeries;// 前总集数；剧集预告更新时使用；在节目更新后，接口值与本地值对比，不一致则触发收藏列表上是否显示红点相关判断；
    //如果存在前更新集数，则客户端每次置为新的最大集数值，表示用户已看到更结束；如果不存在前更新集数，则赋值为数据库总集数（第一次保存记录、或者用户登录前的清数据库数据操作）

    @DatabaseField(defaultValue = "0")
    public int totalSeries;  // 总集数；

    /**
     * Only a String column with no default, so it stays null unless it is set.
     */
    @DatabaseField
    public String crossImg;  // 没有背景图时使用横屏图片；针对继续观看四类型；

    /**
     * Upgrades that reach DbUpdateListener's version 4 step add this column as catclass with
     * default 0. SQLite matches column names without regard to case.
     */
    @DatabaseField(defaultValue = "0")
    public int catClass;
    // 节目分区，‘0’： 默认不定义；
    // ‘1’为电影；‘2’为电视剧；‘3’为动漫;‘4’为综合;‘5’为其他;‘6’新闻;isfinished 是否完结 动态节目为false;‘7’ 儿童频道;‘8’ 搞笑频道；

    // show_type,‘0’为新闻；‘1’为电影；‘2’为剧集合集；‘3’为剧集；
    public static final int SHOW_TYPE_NEWS = 0;
    /**
     * No constant is defined for show type 2. The showType column default of 1 equals
     * SHOW_TYPE_MOVIE.
     */
    public static final int SHOW_TYPE_MOVIE = 1;
    public static final int SHOW_TYPE_SERIES = 3;
}
