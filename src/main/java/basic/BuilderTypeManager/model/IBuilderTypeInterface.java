/*
 * Declares everything a channel configuration exposes: service and page URLs, site id, app
 * parameter, URL key, version number, statistics flags, launcher and user-centre flags, and three
 * URL builders that take extra query fragments. AbsBuilderType implements all of them except
 * getUpdate_info and getHome_url. BuilderTypeManager hands out one instance, chosen by channel id.
 * Adding a method here requires an implementation in AbsBuilderType or in every concrete channel
 * class.
 */
package basic.BuilderTypeManager.model;

public interface IBuilderTypeInterface {

    int getVersionNumber();

    String getUpdate_info();

    String getHome_url();

    String getExit_Recommend_Data();//退出弹屏推荐

    int getStatistics_open();

    String getCommonUrl(String... params);

    String getUserCommonUrl(String... params);

    String getAPP_PARAMETER();

    String getLoginUrl();// 获取登陆相关URL

    String getUserCenterUrl();//获取用户中心URL

    String getConfigUrl();//获取配置信息URL

    String getAD();

    String getHTTP_DOMAIN();

    String getSearchHotUrl();//获取搜索热词

    String getSearchUrl();//获取搜索结果

    String getPayTypeUrl();

    String getHttp_ad();

    String getHttp_user();

    String getUpdate();

    boolean getHide_usercenter();//是否隐藏用户中心

    boolean getIsLauncher();//判断是否为大屏盒子默认是false

    String getSiteId();

    String getManageUrl();//um

    String getPayUrl();

    String getPlayUrl();

    int getUrlKey();

    String getCommonUrlWithP(String p, String... params);

    String geteSportPackageUrl();//电竞产品信息地址

    String getBigDataUrl();

    String getProductPackageUrl();//会员套餐地址

    String getFeiHuPackageUrl();//飞虎专区地址

    String getFOCUS_URL();

    public String getBET_URL();

    public String getBET_APP();

    public String getBET_TOKEN();

    public String getCOIN_SHOP();//金币商城链接

    public String getThirdLoginFullUserInfoBaseUrl();//三方登录TOKEN换取第三方登录信息接口根路径

    public String getGrowthSystemBaseUrl();   //成长体系主域名

    public String getMATCH_BET_NUM_INFO();

    public String getQUERY_USER_INFO_BASE_URL();//获取用户信息（金币）接口根路径

    public String getGiveCoinsToUserBaseUrl();//领取金币接口根路径
}
