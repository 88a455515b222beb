/*
 * Holds the default URLs, ids and flags shared by every channel configuration. It implements all
 * IBuilderTypeInterface getters except getUpdate_info and getHome_url, which subclasses supply.
 * Static constants are the same for every channel. The protected and public instance fields belong
 * to each object, so a subclass can replace them in its own initialiser. Three methods assemble
 * request URLs by plain string concatenation from HTTP_DOMAIN or HTTP_USER, SITE_ID, URL_KEY and
 * versionNumber.
 */
package basic.BuilderTypeManager.model;

import com.nornezo.statistics.WasuStatistics;

public abstract class AbsBuilderType implements IBuilderTypeInterface {

    /**
     * SITE_ID and URL_KEY are spliced into the query strings below and into getCommonUrl and
     * getCommonUrlWithP, so changing either changes every derived URL.
     */
    protected static final String SITE_ID = "2041";
    protected static final String APP_PARAMETER = "MOMP";
    protected static final String UPDATE = "http://update.example/allinone/action.do";
    protected final static String GROWTH_SYSTEM_BASE_URL = "http://growth.example";   //成长体系
    protected static final String AD = "http://cms.example/pic/ad/boot-tv4.0.shtml";
    protected static final String HTTP_DOMAIN = "https://api.example";
    protected static final String payTypeUrl = "http://itf.example/wpay-interface/pay/pay_type_cs.jsp";
    protected static final String HTTP_AD = "http://cms.example/";
    protected static final String HTTP_USER = "http://vip.example";
    protected static final String ManageUrl = "http://itf.example/um";
    protected static final String PayUrl = "http://itf.example/pay";
    protected static final String PlayUrl = "http://itf.example/p";
    protected static final int URL_KEY = 1;
    protected static String CONFIG_URL = "https://api.example?s=" + SITE_ID + "&p=sntConfig&k=" + URL_KEY + "&v=1";
    protected static String Exit_Recommend_Data = "https://api.example?s=" + SITE_ID + "&p=sntPauseRecommend&k=" + URL_KEY + "&v=3";
    protected static String FOCUS_URL = "https://api.example?s=" + SITE_ID + "&p=sntAssetFollow&k=" + URL_KEY + "&v=1&mode=2&assetIds=";
    /**
     * getVersionNumber and getCommonUrlWithP read this on each call. SEARCH_HOT_URL below copies
     * its value at class initialisation, so a later change reaches only those two methods.
     */
    protected static int versionNumber = 1;
    protected static String SEARCH_HOT_URL = "https://api.example?s=" + SITE_ID + "&p=sntAssetHotSearch&k=" + URL_KEY + "&v=" + versionNumber;
    protected static String SEARCH_URL = "https://api.example?s=" + SITE_ID + "&p=sntSearch&k=" + URL_KEY + "&v=5&rcatId=268599";
    protected static String loginUrl = "http://vip.example/login/cs/login.jsp";
    protected static String userCenterUrl = "http://ugs.example/ottShop/index";
    protected static String productPackageUrl = "http://vip.example/business/2041/jsp/business/allProducts.jsp";
    protected static String feiHuPackageUrl = "http://vip.example/business/other/jsp/otherOrder.jsp?";
    /**
     * Public and static, so it can be read directly as AbsBuilderType.eSportPackageUrl as well as
     * through geteSportPackageUrl.
     */
    public static final String eSportPackageUrl = "http://ugs.example/ottUser/toPlanBiz";      //电竞会员产品信息 地址

    public final static String bigDataUrl = "https://api.example?s=" + SITE_ID + "&p=sntBD&k=" + URL_KEY + "&v=4";//大数据统计


    /**
     * Bitwise OR of four statistics flags. A caller can test one flag with a bitwise AND against
     * getStatistics_open.
     */
    protected int STATISTICS_OPEN = WasuStatistics.ALI_OPEN | WasuStatistics.GRIDSUM_OPEN | WasuStatistics.ZX_OPEN | WasuStatistics.ALIBIGDATA_OPEN;
    /**
     * Read by getIsLauncher and getHide_usercenter. Both stay false unless a subclass assigns
     * them.
     */
    protected boolean isLauncher = false;//用来判断是不是大屏
    protected boolean HIDE_USERCENTER = false;


    /**
     * Base URLs held per object, unlike the static ones above, so one channel object can carry its
     * own values.
     */
    protected String MATCH_BET_NUM_INFO = "http://itf.example/activity/gapi/";
    protected String COIN_SHOP = "http://vip.example/business/2002/jsp/business/mall.jsp?deviceType=cs";
    protected String THIRD_LOGIN_FULLUSERINFO_BASEURL = "http://itf.example/";
    protected String QUERY_USER_INFO_BASE_URL = "http://scmd.example/momp/api/";
    protected String GIVE_COINS_BASEURL = "http://scmd.example/momp/api/";

    public String BET_URL = "http://itf.example/activity/gapi/bet.do";
    /**
     * Starts as APP_PARAMETER, MOMP. These bet fields are public and mutable, so the getters
     * return whatever was last assigned.
     */
    public String BET_APP = APP_PARAMETER;
    public String BET_TOKEN = "YOUR_BET_TOKEN";

    @Override
    public String getMATCH_BET_NUM_INFO() {
        return MATCH_BET_NUM_INFO;
    }

    @Override
    public String getQUERY_USER_INFO_BASE_URL() {
        return QUERY_USER_INFO_BASE_URL;
    }

    @Override
    public String getGiveCoinsToUserBaseUrl() {
        return GIVE_COINS_BASEURL;
    }

    @Override
    public String getCOIN_SHOP() {
        return COIN_SHOP;
    }

    @Override
    public String getThirdLoginFullUserInfoBaseUrl() {
        return THIRD_LOGIN_FULLUSERINFO_BASEURL;
    }

    @Override
    public String getBET_URL() {
        return BET_URL;
    }

    @Override
    public String getBET_APP() {
        return BET_APP;
    }

    @Override
    public String getBET_TOKEN() {
        return BET_TOKEN;
    }

    @Override
    public String getExit_Recommend_Data() {
        return Exit_Recommend_Data;
    }

    @Override
    public int getStatistics_open() {
        return STATISTICS_OPEN;
    }

    @Override
    public String getFOCUS_URL() {
        return FOCUS_URL;
    }

    @Override
    public String getLoginUrl() {
        return loginUrl;
    }

    @Override
    public boolean getIsLauncher() {
        return isLauncher;
    }

    @Override
    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    @Override
    public boolean getHide_usercenter() {
        return HIDE_USERCENTER;
    }

    @Override
    public String getConfigUrl() {
        return CONFIG_URL;
    }

    @Override
    public String getSearchHotUrl() {
        return SEARCH_HOT_URL;
    }

    @Override
    public String getSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String geteSportPackageUrl() {

        return eSportPackageUrl;
    }

    @Override
    public String getCommonUrl(String... params) {
        StringBuilder stringBuilder = new StringBuilder(HTTP_DOMAIN + "/?s=" + SITE_ID);
        // A null array yields only the base. A call with no arguments passes an empty array,
        // reaches the loop and yields the same string.
        if (params == null) {
            return HTTP_DOMAIN + "/?s=" + SITE_ID;
        } else {
            // A null element is appended as the text null.
            for (String param : params) {
                stringBuilder.append(param);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public int getVersionNumber() {
        return versionNumber;
    }

    @Override
    public String getProductPackageUrl() {
        return productPackageUrl;
    }

    @Override
    public String getFeiHuPackageUrl() {
        return feiHuPackageUrl;
    }


    @Override
    public String getUserCommonUrl(String... params) {
        StringBuilder stringBuilder = new StringBuilder(HTTP_USER + "/business/" + SITE_ID);
        if (params == null) {
            return HTTP_USER + "/business/" + SITE_ID;
        } else {
            for (String param : params) {
                stringBuilder.append(param);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getCommonUrlWithP(String p, String... params) {
        StringBuilder stringBuilder = new StringBuilder(HTTP_DOMAIN + "/?s=" + SITE_ID);
        stringBuilder.append("&v=" + versionNumber);
        stringBuilder.append("&k=" + URL_KEY);
        // A null p leaves out the &p= part entirely.
        if (p != null) {
            stringBuilder.append("&p=" + p);
        }
        if (params == null) {
            return stringBuilder.toString();
        } else {
            for (String param : params) {
                stringBuilder.append(param);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getSiteId() {
        return SITE_ID;
    }

    @Override
    public String getAPP_PARAMETER() {
        return APP_PARAMETER;
    }

    @Override
    public String getUpdate() {
        return UPDATE;
    }


    @Override
    public String getGrowthSystemBaseUrl() {
        return GROWTH_SYSTEM_BASE_URL;
    }

    @Override
    public String getAD() {
        return AD;
    }

    @Override
    public String getHTTP_DOMAIN() {
        return HTTP_DOMAIN;
    }

    @Override
    public String getPayTypeUrl() {
        return payTypeUrl;
    }

    @Override
    public String getHttp_ad() {
        return HTTP_AD;
    }

    @Override
    public String getHttp_user() {
        return HTTP_USER;
    }

    @Override
    public String getManageUrl() {
        return ManageUrl;
    }

    @Override
    public String getPayUrl() {
        return PayUrl;
    }

    @Override
    public String getPlayUrl() {
        return PlayUrl;
    }

    @Override
    public int getUrlKey() {
        return URL_KEY;
    }

    @Override
    public String getBigDataUrl() {
        return bigDataUrl;
    }

}
