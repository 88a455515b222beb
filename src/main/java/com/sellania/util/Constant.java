/*
 * Gathers the app's shared constant values in one class: preference and bundle keys, intent and
 * broadcast action strings, request, result, handler and dialog codes, upgrade, market and cinema
 * mode codes, and column names with content URIs for two outside providers. Constants are grouped
 * by name prefix, and a number or string is unique only inside its own group: 1 recurs across many
 * int groups and "3" across several string groups. DeviceConfig reads the devicetoken columns to
 * fetch tokens. Only SuperRestartServiceIntent and ResMap can change at run time; every other
 * field is final.
 */
package com.sellania.util;

import android.app.PendingIntent;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * The int, boolean and String fields here are compile-time constants that javac copies into every
 * class that reads them, so changing a value means recompiling all users, and javac leaves out the
 * body of an if guarded by IS_TCL while it is false. The Uri fields and the two non-final fields
 * are read at run time instead.
 */
public class Constant {

    // Provider对应的deviceagent，关于版本的一个标记
    public static final boolean IS_TCL = false;

    public static final String LETV_UID = "letv_uid"; 

    public static final String ACTION_NAME = "service_receiver";
    public static final String ENTER_DETAIL_BG_LETV = "enter_detail_bg_letv";
    /**
     * Mutable and initially null; any class may assign it, so readers must check for null and get
     * whatever PendingIntent was stored last.
     */
    public static PendingIntent SuperRestartServiceIntent = null;
    // 点击请求时间差区域设为1000ms
    public static final int MIN_CLICK_ELAPSE_TIME = 1000;

    /**
     * Where one of these keys names a stored value, the string itself is what gets saved, so
     * renaming the constant is harmless while changing its value leaves earlier data under the old
     * key.
     */
    public static final String PREF_FILE_NAME = "GolivePref";
    public static final String RES_FILE_NAME = "res";
    public static final String PREF_CHILD_LOCKED = "childLocked";
    public static final String PREF_CHILD_LOCK_PWD = "childpwd";
    /**
     * Tokens and user ids each have two keys, suffixed _test and _business, so the two sets sit
     * side by side and never overwrite each other.
     */
    public static final String PREF_LIVETOKEN_TEST = "livetoken_test";
    public static final String PREF_LIVETOKEN_BUSINESS = "livetoken_business";
    public static final String PREF_USERID_TEST = "userid_test";
    public static final String PREF_USERID_BUSINESS = "userid_business";
    public static final String PREF_DEBUT = "Debut";
    public static final String PREF_BUSINESS = "business";
    public static final String PREF_UPGRADE_FILE_PATH = "UpgradeFilePath";
    public static final String PREF_CHANNEL_POS = "ChannelPosition";
    public static final String PREF_LANGUAGE_CODE = "language";//语言选择
    public static final String PREF_LOCAL_ANGUAGE_CODE = "local_language";//默认语言
    public static final String PREF_APP_TYPE = "pref_app_type";
    public static final String PREF_REPORT_CRASH_FILE_NAME = "report_crash_url";
    public static final String PREF_USER_PHONE = "user_phone";
    public static final String PREF_GOLIVE_PHONE_NUMBER = "golive_phone_number"; //golive 手机号码
    public static final String PREF_USER_EMAIL = "user_email";
    public static final String PREF_FILM_ID = "pref_film_id";
    public static final String PREF_FILM_NAME = "pref_film_name";
    public static final String PREF_PAY_TYPE = "pref_pay_type";
    public static final String PREF_PARTNER_ID = "pref_partner_id";
    public static final String PREF_DEVICE_TYPE = "pref_device_type";
    public static final String PREF_RATED_IS_LOCKED = "isLocked";
    public static final String PREF_RATED_PWD = "ratedPwd";
    public static final String RATED_FILE_NAME = "ratedFile";
    public static final String PREF_PATH_SELECTED_POS = "pref_path_selected_pos";
    public static final String PREF_USERID = "userId";   //厂商登陆时需要后台所需
    public static final String PREF_LOGOUTTYPE = "logoutType"; //登出的类型 是手机登陆还是厂商登陆
    public static final String PREF_LOGO_URL = "pref_logo_url";//logo图片的url
    public static final String PREF_LOGO_HEIGHT = "pref_logo_height";//logo图片的height
    public static final String PREF_LOGO_WIDTH = "pref_logo_width";//logo图片的width
    public static final String PREF_LOGO_X = "pref_logo_x";//logo图片的坐标x
    public static final String PREF_LOGO_Y = "pref_logo_y";//logo图片的坐标y
    public static final String PREF_NEVER_SHOW_WATCH_ALERT = "never_show_watch_alert";
    public static final String PREF_GOLIVE_PERFORM_NEW_INTERFACE = "golive_perform_new_interface";//true 开发中 展示新界面 false 展示旧界面
    public static final String PREF_PRE_UUID = "pref_pre_uuid";
    public static final String PREF_PRE_MEDIA_URL = "pref_pre_media_url";
    public static final String PREF_PRE_PREVUE_URL = "pref_pre_prevue_url";
    public static final String PREF_NOTICE_UI_ADAPTION_ERROR = "pref_notice_ui_adaption_error";
    public static final String PREF_THEATRE_FILE_NAME = "pref_theatre";
    // 电影院 分线上和离线两种模式
    public static final String CINEMA_DEFAULT = "31";
    /**
     * Cinema mode codes are Strings, so compare them with equals, not ==; CINEMA_ALONE "3" is also
     * the value of MODULE_AD, VOOLE_FLAG and DEVICE_TYPE_MOBILE, so a bare "3" does not tell which
     * group it came from.
     */
    public static final String CINEMA_ALONE = "3";
    public static final String CINEMA_ONLINE = "33";

    /**
     * This pair follows the same step as CINEMA_DEFAULT and CINEMA_ONLINE: 31 to 33 and 32 to 34,
     * the online variant being two higher in each case.
     */
    public static final String CINEMA_SYNCHRONIZED = "32";
    public static final String CINEMA_SYNCHRONIZED_ONLINE = "34";

    //直播的API
    public static final String MODULE_LIVE = "1";
    //点播的API
    public static final String MODULE_CINEMA = "2";
    //广告API
    public static final String MODULE_AD = "3";


    /**
     * Operation codes are three-digit strings; the three film-info entry codes differ by source
     * (121, 143, 161), while all three ad codes begin with 3, the same digit as MODULE_AD.
     */
    public static final String OPERATE_ENTER_FILMINFO_FROM_FILMLIST = "121";
    public static final String OPERATE_ENTER_FILMINFO_FROM_USER_CENTER = "143";
    public static final String OPERATE_ENTER_FILMINFO_FROM_LAUNCHER = "161";
    public static final String OPERATE_ONLINE_PLAY = "122";
    public static final String OPERATE_LOCAL_PLAY = "123";
    public static final String OPERATE_GO_AD_FROM_LIVE = "321";
    public static final String OPERATE_GO_AD_FROM_CINEMA = "311";
    public static final String OPERATE_GO_AD_DIRECTORY = "331";
    /**
     * These reuse "1" and "2", the same strings as MODULE_LIVE and MODULE_CINEMA, so only the
     * place where a value is compared decides which meaning it has.
     */
    public static final String LIVE_AND_CINEMA = "1";
    public static final String LIVE_ALONE = "2";
    //自定义登陆界面和播放界面的action
    public static final String USER_CENTER_BROADCAST_INTENT_FILTER = "GoToPupFragment";
    /**
     * An action string used as a broadcast filter matches only an identical string from the
     * sender, case included.
     */
    public static final String USER_CENTER_BROADCAST_INTENT_FILTER_UPTOVIP = "GoToVipFragment";
    //vip 充值标识
    public static final String VIP_FLAG = "2";
    //全网通
    public static final String VOOLE_FLAG = "3";

    public static final String ACTION_BUY_LE_VIP = "com.letv.external.new";

    public static final String ACTION_BUY_LE_VIP_RESULT = "com.letv.external.result";

    /**
     * Implementing BaseColumns adds the inherited _ID and _COUNT column names beside this class's
     * own ID column "id"; the method names, intent action and extra are grouped here with that
     * provider's columns.
     */
    public static final class DomyBox implements BaseColumns {

        public static final String METHOD_GET_USERINFO = "METHOD_GET_USERINFO";

        public static final String METHOD_CHECK_LOGIN = "METHOD_CHECK_LOGIN";

        public static final String DOMY_INTENT_ACTION = "com.hiveview.cloudscreen.user.HOME";

        public static final String DOMY_INTENT_EXTRA = "fromOtherApk";

        public static final String LOGIN_STATE = "loginState";

        public static final String USER_ACCONUT = "userAccount";

        public static final String ID = "id";

        /**
         * Uri.parse runs once when DomyBox is first loaded; unlike the String fields, this value
         * is not copied into callers.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://HiveViewCloudUserAuthorities/TABLE_USER_INFO");
    }

    //行摘数据更新广播
    public static final String BROAD_CAST_REFRESH_ACTIVITY_CONTENT = "broad_cast_refresh_activity_content";
    //广告播放界面的广告地址
    public static final String BUNDLE_ADVERT_PLAY_URL = "advertUrl";
    /**
     * Sender and receiver must use the same key constant; a mismatched key makes the Bundle getter
     * return null or its default.
     */
    public static final String BUNDLE_HTTP_URL_KEY = "httpUrl";
    public static final String BUNDLE_FILMPATH_KEY = "filmpath";
    public static final String BUNDLE_SRC_TYPE_KEY = "srcType";
    public static final String BUNDLE_FILMID_KEY = "filmid";
    public static final String BUNDLE_RATED_DIALOG_INFO_KEY = "dialogInfo";
    public static final String BUNDLE_RATED_DIALOG_INFO_TIPS_KEY = "dialogInfoTips";
    public static final String BUNDLE_VIDEO_ATY_VALIDATE_ERR_KEY = "validate_err";

    public static final String BUNDLE_DIALOG_CANCLE_CODE_KEY = "cancle_code";
    public static final String BUNDLE_DIALOG_COMFIRM_CODE_KEY = "comfirm_code";

    public static final String FROM_PLAY = "flagFrom";

    //请求广告播放的onActivityResult
    public static final int REQUEST_ADVERT_ATY = 101;
    //请求影院影片的onActivityResult
    public static final int REQUEST_THEATREINFO = 100;
    //请求我的收藏章节的onActiviryResult
    public static final int REQUEST_CH_PACKAGE = 102;
    //请求直播频道的onActivityResult
    public static final int REQUEST_CH_LIVE = 103;
    //频道详情界面跳转 resutlCode 用于前一个界面判断处理
    public static final int CHANNEL_DETIAL_RESULT_CODE = 12;
    //频道详情界面跳转 直播界面
    public static final int CHANNEL_DETAIL_TO_LIVE_RESULT_CODE = 15;

    /**
     * These four values equal the platform's KeyEvent.KEYCODE_DPAD_UP (19), DOWN (20), LEFT (21)
     * and RIGHT (22), so they compare directly with KeyEvent.getKeyCode().
     */
    public static final int KEYCODE_UP = 19;

    public static final int KEYCODE_RIGHT = 22;

    public static final int KEYCODE_DOWN = 20;

    public static final int KEYCODE_LEFT = 21;

    /**
     * Advert handler codes are 1 and then 37 to 43, distinct from each other so one switch can
     * dispatch on them; 1 is shared with other HANDLER_ groups, so the receiving Handler decides
     * which group applies.
     */
    public static final int HANDLER_ADVERT_PLAY = 1;

    public static final int HANDLER_ADVERT_TIMER = 37;

    public static final int HANDLER_ADVERT_CANCLE = 38;

    public static final int HANDLER_ADVERT_SHOW_TIMER = 39;

    public static final int HANDLER_ADVERT_SHOW_INTERACT_RESULT = 40;

    public static final int HANDLER_ADVERT_RESULT_HIDER = 41;

    public static final int HANDLER_ADVERT = 42;

    public static final int HANDLER_ADVERT_LOADING = 43;

    public static final String INTENT_SHORTCUT_KEY = "shortCut";

    public static final String INTENT_CHANNLE_LIST_KEY = "channelist";

    public static final String INTENT_RATED_DETAIL_ATY_KEY = "startRatedDetailAty";

    public static final String INTENT_VIDEO_ATY_TYPE = "videotype";

    public static final String INTENT_SETTING_ATY_EXTRA = "INTENT_SETTING_ATY_EXTRA";

    public static final String UPGRADE_FILE_NAME = "GoLive_cinema_upgrade.apk";

    /**
     * -1 means no upgrade; 0 to 3 cover optional or forced, local or remote, and 10 to 13 repeat
     * that order for the _APK variants, so OPTIONAL_LOCAL 0 pairs with OPTIONAL_LOCAL_APK 10 and
     * FORCE_REMOTE 3 with FORCE_REMOTE_APK 13; 21 stands outside both runs.
     */
    public static final int UPGRADE_TYPE_NO_UPGRADE = -1;
    public static final int UPGRADE_TYPE_OPTIONAL_LOCAL = 0;
    public static final int UPGRADE_TYPE_OPTIONAL_REMOTE = 1;
    public static final int UPGRADE_TYPE_FORCE_LOCAL = 2;
    public static final int UPGRADE_TYPE_FORCE_REMOTE = 3;
    public static final int UPGRADE_TYPE_OPTIONAL_LOCAL_APK = 10;
    public static final int UPGRADE_TYPE_OPTIONAL_REMOTE_APK = 11;
    public static final int UPGRADE_TYPE_FORCE_LOCAL_APK = 12;
    public static final int UPGRADE_TYPE_FORCE_REMOTE_APK = 13;
    public static final int UPGRADE_TYPE_LOCAL_OPTIONAL_APK = 21;

    /**
     * Button codes 1 to 5; they overlap numerically with the other dialog groups below, so compare
     * them only against results from the same dialog.
     */
    public static final int RATED_DIALOG_BUTTON_SET_PWD_OK = 1;
    public static final int RATED_DIALOG_BUTTON_UNLOCK_OK = 2;
    public static final int RATED_DIALOG_BUTTON_UNLOCK_CANCEL = 3;
    public static final int RATED_DIALOG_BUTTON_GO_LOCKED_RATED_OK = 4;
    public static final int RATED_DIALOG_BUTTON_GO_LOCKED_RATED_CANCEL = 5;

    public static final int TYPE_DIALOG_ASK_LOGIN = 7;

    /**
     * Same number as RATED_DIALOG_BUTTON_GO_LOCKED_RATED_OK, so code receiving both kinds cannot
     * tell them apart by value alone.
     */
    public static final int UPGRADE_DIALOG_CANCLE = 4;

    /**
     * Values run 1 to 8 without gaps; the SETTING_*_ITEM group below numbers a subset differently
     * (language is 2 here but 1 there), so the two groups are not interchangeable.
     */
    public static final int INTENT_SETTING_ATY_RATED_VALUE = 1;
    public static final int INTENT_SETTING_ATY_LANGUAGE_VALUE = 2;
    public static final int INTENT_SETTING_ATY_FEEDBACK_VALUE = 3;
    public static final int INTENT_SETTING_ATY_TUTORIAL_VALUE = 4;
    public static final int INTENT_SETTING_ATY_ABOUT_VALUE = 5;
    public static final int INTENT_SETTING_ATY_UPDATE_VALUE = 6;
    public static final int INTENT_SETTING_ATY_HISTORY_VALUE = 7;
    public static final int INTENT_SETTING_ATY_DOWNLOAD_VALUE = 8;
    public static final String INTENT_SETTING_ATY_KEY = "startSettingActy";

    public static final int SETTING_LANGUAGE_ITEM = 1;
    public static final int SETTING_HELP_ITEM = 2;
    public static final int SETTING_FEEDBACK_ITEM = 3;
    public static final int SETTING_ABOUT_ITEM = 4;
    public static final int SETTING_HISTORY_ITEM = 5;
    public static final int SETTING_DOWNLOAD_ITEM = 6;
    /**
     * Values 1, 2 and then 4 to 9, with no 3 in this group.
     */
    public static final int HANDLER_VIDEOACTIVITY_LIST_DIS = 1;
    public static final int HANDLER_VIDEOACTIVITY_UPDATE_BAR = 2;
    public static final int HANDLER_VIDEOACTIVITY_PROGRAM = 4;
    public static final int HANDLER_VIDEOACTIVITY_PLAY = 5;
    public static final int HANDLER_VIDEOACTIVITY_VALIDATE_ERR = 6;
    public static final int HANDLER_VIDEOACTIVITY_PAY = 7;
    public static final int HANDLER_VIDEOACTIVITY_FAIL_PAY = 8;
    public static final int HANDLER_VIDEOACTIVITY_TRY_PAY = 9;
    public static final int HANDLER_LOADINGACTIVITY_START_MAIN_ACTIVITY = 1;

    public static final int HANDLER_RECOMM_P2P_PLAY = 0;//推荐列表的播放

    public static final int HANDLER_RECOMM_HTTP_PLAY = 1;//零点播推荐列表视频播放

    public static final String BROAD_CAST_REFRESH_RECOMM_CH_LIST = "refresh_recomm_ch_list";//零点播推荐频道的更新数据

    public static final String BROAD_CAST_REFRESH_LIVE_FRAGMENT = "refresh_live_fragment";

    public static final String NOTE_PAYED = "note_payed";//已付费 进入文件

    public static final String NOTE_UNPAYED = "note_time_unpayed";//Golive  未付费信息文件

    public static final String KG_UNPAYED = "kg_unpayed";//Golive 未付费信息

    public static final String KG_PAYED = "kg_payed";//Golive  已付费信息

    public static final String NOTE_VIP_TOPUP = "notevip";//Vip 充值信息文件

    public static final String KDM_PLATFORM = "kdm_platform";

    public static final String KDM_VERSION = "kdm_version";

    public static final String KDM_ORDERSERIAL = "mOrderSerial";

    public static final String KDM_REGISTER_URL = "http://www.kdm-register.example:9090";

    /**
     * Column names of the provider at CONTENT_URI; DeviceConfig's getDum, getDidtoken and getToken
     * query it with a projection of ten of these names, every one except AUTHURL, and each reads
     * one column by name from the result.
     */
    static public final class devicetoken implements BaseColumns {

        /**
         * Parsed once at class load and, being a Uri, not copied into callers like the String
         * columns are.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");

        public static final String DEVICE_ID = "deviceid";

        public static final String LICENSE_DATA = "license_data";

        public static final String DUM = "dum";

        public static final String DEVICE_MODEL = "devicemodel";

        public static final String ACTIVE_KEY = "activekey";

        public static final String DIDTOKEN = "didtoken";

        public static final String TOKEN = "token";

        public static final String ACTIVE_FLAG = "activeflag";

        public static final String HUAN_ID = "huanid";

        public static final String LICENSE_TYPE = "license_type";

        public static final String AUTHURL = "authurl";
    }

    //播放历史文件
    public static final String HISTORY_DEMAND_FILE_PATH = "/historyDemand.txt";

    /**
     * Both history paths begin with a slash, so they fit a directory path without a trailing
     * separator; joined to one that has one, they give a doubled slash.
     */
    public static final String HISTORY_LIVE_FILE_PATH = "/historyLive.txt";

    public static final String MSG_MAXID_KEY = "msgMaxId";
    //未读消息总数量
    public static final String MSG_UNREAD_TOTAL = "msgUnreadTotal";

    public static final int FIND_USER_DIALOG_NEW_USER_CODE = 1;
    public static final int FIND_USER_DIALOG_OLD_USER_CODE = 2;
    public static final int FIND_USER_DIALOG_OLD_USER_LOGIN = 3;

    /**
     * Values 21 to 24, outside the 1 to 7 range that every other dialog code group in this class
     * uses.
     */
    public static final int SETTING_LOCK_DIALOG_LOCKED = 21;
    public static final int SETTING_LOCK_DIALOG_UNLOCKED = 22;
    public static final int SETTING_LOCK_DIALOG_UNLOCK_WATCH = 23;
    public static final int SETTING_LOCK_DIALOG_NO_UNLOCK_WATCH = 24;


    /**
     * Opposite signs, 1 for OK and -1 for cancel; 0 belongs to neither.
     */
    public static final int PROMPT_TYPE_OK = 1;
    public static final int PROMPT_TYPE_CANCEL = -1;


    public static final int RETURN_GOLIVE_FROM_MONEY_METHOD_CANCEL = 10;
    public static final int RETURN_GOLIVE_FROM_MONEY_METHOD_WATCH_FILM = 11;
    public static final int RETURN_GOLIVE_FROM_MONEY_METHOD_WATCH_FILM_REFLASH = 12;


    public static final int LIVE_CH_DIALOG_BTN_GO_LOGIN_YES = 1;
    public static final int LIVE_CH_DIALOG_BTN_GO_LOGIN_NO = 2;
    public static final int LIVE_CH_DIALOG_BTN_TOP_UP = 3;
    public static final int LIVE_CH_DIALOG_BTN_GET_MORE_GOLDS = 4;
    public static final int LIVE_CH_DIALOG_BTN_TO_BUY = 5;
    public static final int LIVE_CH_DIALOG_BTN_BUYED = 6;

    /**
     * TEN and FIVE are Strings, distinct from the int FIVE_SPACE below; Integer.parseInt(FIVE)
     * gives 5, but FIVE itself cannot stand where an int is expected.
     */
    public static final String TEN = "10";
    public static final String FIVE = "5";
    //推荐不用弹widow 和 列表滤镜之间的间隔距离
    public static final int FIVE_SPACE = 5;
    /**
     * A mutable, non-final HashMap shared by the whole process and initially empty; any code may
     * add, replace or clear entries or reassign the field, and HashMap has no internal
     * synchronization, so use from several threads needs outside locking.
     */
    public static Map<String, String> ResMap = new HashMap<>();

    public static final String INTENT_PRESENT_VERSION_KEY = "precentversion";

    public static final String BROAD_CAST_REFRESH_MAIN_CONFIG = "broad_cast_refresh_main_config";

    public static final String BROAD_CAST_REFRESH_CH_LIST = "refresh_ch_list";

    public static final String INTENT_CH_DETAIL_ATY_PACKAGE_KEY = "packagt";

    public static final String INTENT_CH_DETAIL_ATY_PACKAGE_CODE_KEY = "packCode";

    public static final String INTENT_CH_DETAIL_ATY_BIG_CODE_KEY = "bigCode";

    public static final String INTENT_CH_DETAIL_ATY_SMALL_CODE_KEY = "smallCode";

    public static final String INTENT_CH_DETAIL_ATY_TYPE_KEY = "typeKey";

    /**
     * DeviceConfig's deviceType defaults to "1", so it equals this value only after
     * setDeviceType("3").
     */
    public static final String DEVICE_TYPE_MOBILE = "3";

    public static final String USER_SELECT_MEDIA = "user_select_media";

    public static final String PAY_URL_VOD = "vod";
    public static final String PAY_URL_LIVE = "live";

    /**
     * -1 for unknown, then 0 to 2 for the known markets, so a check for a known market can test
     * for a value of 0 or more.
     */
    public static final int MARKET_UNKNOWN = -1;
    public static final int MARKET_DEFAULT = 0;
    public static final int MARKET_CINEMA = 1;
    public static final int MARKET_CIBN = 2;

    /**
     * Indices 0 to 3 are consecutive and MORE_FRAGMENT_COUNT is 4, one past the last, so it can
     * size an array or bound a loop; a new index goes before COUNT and COUNT must grow by one.
     */
    public static final int MORE_FRAGMENT_PAYINFO = 0;
    public static final int MORE_FRAGMENT_FEEDBACK = 1;
    public static final int MORE_FRAGMENT_HELP = 2;
    public static final int MORE_FRAGMENT_ABOUT = 3;
    public static final int MORE_FRAGMENT_COUNT = 4;
}
