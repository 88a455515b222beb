/*
 * Supplies one build's configuration: an update-info identifier and several service base
 * addresses, each kept in a public field and returned by a matching getter. The getters marked as
 * overrides hand these values to code written against the parent type. The fields are public and
 * not final, so any reassignment at run time is what later getter calls return.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 测试平台 使用
public class ADTest extends AbsBuilderType_UpdateInfo {


    //获取用户信息Url
    public String QUERY_USER_INFO_BASE_URL = "http://test1.scmd.example/momp/api/";

    //获取比赛竞猜信息
    public String MATCH_BET_NUM_INFO = "http://test.itf.upm.example/activity/gapi/";

    //获取竞猜记录
    public String GUESSING_RECORD = "http://test.itf.upm.example/activity/gapi/";

    //竞猜接口
    public String BET_URL = "http://test.itf.upm.example/activity/gapi/bet.do";

    //第三方登录后获取完整用户信息
    public String THIRD_LOGIN_FULLUSERINFO_BASEURL = "http://test.itf.upm.example/";


    //增加用户coins
    public String GIVE_COINS_BASEURL ="http://test1.scmd.example/momp/api/";

    public String UPDATE_INFO = "AndroidTV_ADTest";

    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }

    public String getQUERY_USER_INFO_BASE_URL() {
        return QUERY_USER_INFO_BASE_URL;
    }

    @Override
    public String getMATCH_BET_NUM_INFO() {
        return MATCH_BET_NUM_INFO;
    }

    /**
     * The value matches MATCH_BET_NUM_INFO only because both fields start with the same string, so
     * editing one field does not change the other.
     */
    public String getGUESSING_RECORD() {
        return GUESSING_RECORD;
    }

    @Override
    public String getBET_URL() {
        return BET_URL;
    }

    @Override
    public String getThirdLoginFullUserInfoBaseUrl() {
        return THIRD_LOGIN_FULLUSERINFO_BASEURL;
    }

    public String getGiveCoinsToUserBaseUrl() {
        return GIVE_COINS_BASEURL;
    }
}
