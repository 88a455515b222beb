/*
 * Holds string constants naming the layout codes agreed with the box's smart interface, grouped by
 * the screen or module each belongs to, such as home, detail pages, players, recommendation
 * templates and the user area. The class has only public static final String fields and no
 * behaviour, so other code compares incoming layout codes against these values. Matching is by
 * exact string, so the value matters and the field name does not. Several values differ from their
 * field names in letter case or spelling, and two fields hold the same value.
 */
package cn.com.nornezo.main;

/**
 * 盒智能接口定义的约定的layoutCode 类别的定义
 */
public class LayoutCodeMap {
    //首页模块
    public static final String WASU_HOME = "Home";
    //四维度首页
    public static final String Home_Short_Video = "Home_short_Video"; //直播看点
    /**
     * Values here use mixed case, as in "Home_short_Video" above and "Home_long_video" below.
     * String.equals is case-sensitive, so a code from the interface must match each value
     * character for character.
     */
    public static final String Home_Cup = "Home_Cup"; //杯赛专区
    public static final String Home_Games = "Home_Games"; //游戏专区
    public static final String Home_League = "Home_League"; // 联赛中心
    public static final String Home_Live = "Home_Live"; // 免费直播
    public static final String Home_Long_Video = "Home_long_video"; //视频专区
    public static final String Home_4K = "Home_4K"; //4K专区


    public static final String Home_Special = "Home_Special";

    /**利博行动*/
    public static final String LEBO_DETAIL = "Detail_Lebo";

    /**
     * 教育专区
     */
    public static final String EDUCATION_DETAIL = "Education_Detail";

    /**
     * 飞乎专区
     */
    public static final String FEI_HU = "Fei_Hu";
    public static final String Home_Demand_Layout = "Home_Demand";
    public static final String Home_Rec_Layout = "Home_Rec";
    public static final String Home_Vip_Layout = "Home_Vip";
    //直播比赛
    public static final String FIXTURE_LIST = "Fixture_List";
    //点播电影
    public static final String CATEGORY_MOVIE = "Category_Movie";
    /**
     * The value "Movie_List" is also held by CATEGORY_MOVIE_LIST below, so both fields match the
     * same code. A switch over these constants cannot list both as case labels, because Java
     * rejects duplicate case constants.
     */
    public static final String MOVIE_LIST = "Movie_List";
    //点播电视剧
    public static final String CATEGORY_SERIES = "Category_Series";
    public static final String COLUMN_DETAIL_LIST = "Column_Detail_List";
    /**
     * This differs from COLUMN_DETAIL_LIST only by the trailing "1", so the two are distinct codes
     * and each must be handled on its own.
     */
    public static final String COLUMN_DETAIL_LIST_NEW = "Column_Detail_List1";
    //点播综艺
    public static final String CATEGORY_MOVIE_LIST = "Movie_List";
    //资源搜索
    public static final String WASU_SEARCH = "Wasu_Search";

    //资源筛选
    public static final String WASU_FILTER = "Wasu_Filter";

    //直播动画
    public static final String HORIZONTAL_FOUR = "Horizontal_Four";
    public static final String HORIZONTAL_SIX = "Horizontal_Six";
    public static final String HORIZONTAL_THREE = "Horizontal_Three";
    public static final String VERTICAL_SIX = "Vertical_Six";
    public static final String HORIZONTAL_MOULD_FIVE = "Horizontal_Mould_Five"; //横屏5
    /**
     * The value is spelled "Verical_Mould_Five" and must be sent and compared exactly as written.
     */
    public static final String VERICAL_MOULD_FIVE = "Verical_Mould_Five"; //竖屏5
    public static final String GRID_SIX = "Grid_Six"; // 6宫格

    public static final String LIVE_GRID_SIX = "Live_Grid_Six"; //比赛直播中的竖屏6宫格
    public static final String DETAIL_MOVIE = "Detail_Movie";
    public static final String DETAIL_SERIES = "Detail_Series";
    public static final String DETAIL_VARIETY = "Detail_Variety";

    public static final String PLAYER_ESPORTS_LIVE="Esports_live";
    public static final String PLAYER_ESPORTS_LIVE_DETAIL="Esports_live_detail";

    public static final String PLAYER_LIVE = "Player_live";

    public static final String PLAYER_WASU = "Player_Wasu";

    //点播内容新闻
    public static final String CATEGORY_NEWS = "Category_News";
    public static final String DETAIL_NEWS = "Detail_News";
    public static final String NEWS_LIST = "News_List";

    //推荐内容
    public static final String RECOMMEND_MOVIE = "Recommend_Movie";
    public static final String RECOMMEND_NEWS = "Recommend_News";


    //首页推荐
    public static final String REC_MOULD_SIX = "Rec_Mould_Six"; //1+5
    public static final String REC_MOULD_EIGHT = "Rec_Mould_Eight"; //1+5+2
    public static final String REC_MOULD_NINE = "Rec_Mould_Nine"; //3+6
    public static final String REC_MOULD_TEN = "Rec_Mould_Ten"; //3+6+1
    public static final String REC_MOULD_FOUR = "Rec_Mould_Four"; //2+2


    //专区模板
    public static final String SPECIAL_RECOMMEND = "Special_Recommend";  //专区推荐（1+2有无焦点图）
    public static final String SPECIAL_VERTICAL_SIX = "Special_Vertical_Six";  //6个竖屏图
    public static final String SPECIAL_GRID_SIX = "Special_Grid_Six";  //6宫格
    public static final String SPECIAL_GRID_FOUR = "Special_Grid_Four";  //4宫格
    public static final String SPECIAL_VERTICAL_SEVEN = "Special_Vertical_Seven";  //7个竖屏图

    //我的专区
    public static final String WASU_USER_CENTER = "Wasu_UserCenter"; //专区
    public static final String WASU_HISORTY = "Wasu_History"; //我的专区历史
    public static final String WASU_FAVORITE = "Wasu_Favorite"; //我的专区收藏

    //专题
    public static final String NEW_SUBJECT_TP1 = "News_Subject_TP1";
    public static final String DETAIL_WEB = "Detail_Subject";

    public static final String LINK = "Link";//点击直接打开连接

    public static final String DETAIL_SHORT_VIDEO = "Detail_ShortVideo"; //短视频

    public static final String OPENTOAPP = "OpenToApp"; //拉起合作APP落地页
    public static final String SHORT_VIDEO_LIST = "ShortVideo_List"; //短视频合集
    /**
     * As with COLUMN_DETAIL_LIST_NEW, the trailing "1" makes this a code separate from
     * SHORT_VIDEO_LIST.
     */
    public static final String SHORT_VIDEO_LIST_ONE = "ShortVideo_List1"; //短视频合集

}
