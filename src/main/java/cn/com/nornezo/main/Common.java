/*
 * Collects compile-time constants shared across the app: device and channel identifiers, service
 * keys, business ids, timeouts, page size and feature switches. Being static final primitives and
 * strings, these constants are inlined into the code that reads them. Changing one therefore means
 * rebuilding every module that uses it, not just this class.
 */
package cn.com.nornezo.main;

/**
 * 
 * 该类定义： 系统文件中 该功能的所有定义<br>
 * 该参数的所有修改都需要在该接口中重新定义
 * 
 * 
 */

public final class Common {
	
	public final static String SDK_VERSION = "1.1.0";
	
	/**
	 * 盒子型号
     */
    public final static int deviceType = 1;

	/**
	 * 渠道类型
	 */
	public final static int vcType = 2;
	/**
	 * appKey
	 */
	public final static String appKey = "YOUR_APP_KEY"; 
	/**
	 * appSecret
	 */
	public final static String appSecret = "YOUR_APP_SECRET";

	public final static String DATA_UI_PARAMS = "UI_Params";

	/**
	 * 程序名称
	 */
	public static final String APP_NAME = "cs4.0";
	/**
	 * 用于控制是否采用jar加密URL的模式 true:采用jar模式 false:采用自身加密模式
	 */
	public final static boolean UrlDecryptByJar = true;

	/**
	 * 默认网络请求超时时间
	 */
	public final static int WEB_LOAD_TIMEOUT = 20 * 1000;
	/**
	 * 默认播放码率
	 */
	public final static long DEFAULT_PLAY_RATE = 2500000L;

	/**
	 * 搜狐视频菜单的业务id
	 */
	public final static String SOHU_CATAGORYBIZ = "40814652052210000001988";

	/**
	 * 搜狐包月包业务id
	 */
	public final static String SOHU_MONTH_PLAN_BUY = "40414579811740000003902";

	/**
	 * 包月包业务id
	 */
	public final static String WASU_MONTH_PLAN_BUY = "40414189714680000002551";

	public final static String WASU_PACKAGE_ID = "40814315811460000001283";

	public final static String WASU_PACKAGE_ESPORTS_ID = "40815337066670000001969";

	/**
	 * 搜狐受权appkey
	 */
	public final static String sohuAppKey = "YOUR_SOHU_APP_KEY";

	/**
	 * 默认分页条目数
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * 视频预览时长（分钟）
	 */
	public static final int MAX_PREVIEW_MINUTES = 1;// 1

	/**
	 * Two type codes, 0 and 1; no other values are defined alongside them.
	 */
	public static final int TYPE_H = 0;
	public static final int TYPE_V = 1;

	/**
	 * A constant switch, so any branch that tests it is fixed when the code is built.
	 */
	public static final boolean adVideo = true;

	/**
	 * 打开或者关闭使用arc模式开关
	 */
	public static final boolean useArcMediaPlayer = false;

	/**
	 * 系统启动&测试时间
	 */
	public static final int BOOT_DURATION = 5 * 1000; // 5000
	/**
	 * 退出提示系统持续时间
	 */
	public static final int EXIT_DURATION = 3 * 1000; // 3000
	/** 用于相似两次操作的检验 时间间隔 */
	public static final int PAGE_SHAKE_TIME = 2000;
	public static final String ZPTV_APP_KEY = "YOUR_ZPTV_APP_KEY";
	public static final String ZPTV_APP_SECRET = "YOUR_ZPTV_APP_SECRET";

	/**
	 * 视频暂停时是否显示标题
	 */
	public static final boolean showTitleWhenPause = false;

	/**咪咕轻量化apikey*/
	public static final String miguAppKey = "YOUR_MIGU_APP_KEY";
	public static final String miguSecretKey = "YOUR_MIGU_SECRET_KEY";
}
