package com.nornezo.authsdk;

import android.content.Context;

import com.nornezo.authsdk.entity.HisensePriceInfo;
import com.nornezo.authsdk.entity.HisenseSohuOrderInfo;
import com.nornezo.authsdk.entity.HisenseUserInfo;
import com.nornezo.authsdk.entity.LeiniaoBookInfo;
import com.nornezo.authsdk.entity.MiguYoukuInfo;
import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.PriceByHotelIdInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.authsdk.entity.RightResult;
import com.nornezo.authsdk.entity.SohuPlanBean;
import com.nornezo.authsdk.entity.SpQueryVisualPlanInfo;
import com.nornezo.module.http.IDecryptInterface;

import java.util.Map;

/**
 * The UPM service (device register/login, user accounts, prices, orders and plans) that AuthSDK
 * hands calls on to; UpmImpl talks to the server.
 */
public interface IUpmInterface {

    int getmEncryVersion();

    IDecryptInterface getEncryptImpl();

    void setmEncryVersion(int version);

    String getmPublicKey();

    void setmPublicKey(String key);

    void init(Context context, AuthConfig config);

    boolean isLogin();

    String getValue(String key);

    void saveValue(String key, String value);

    boolean isRegister();

    void register(AuthListener listener);

    void login(AuthListener listener);

    void reportInfo(Map<String, Object> params, AuthListener listener);

    void getVerifyCode(Map<String, Object> params, AuthListener listener);

    void userLoginBySms(Map<String, Object> params, AuthListener listener);

    void userRegisterAndLoginByLoginSms(Map<String, Object> params, AuthListener listener);

    void userRegisterAndLogin(Map<String, Object> params, AuthListener listener);

    void userRegisterAndLoginByAccount(Map<String, Object> params, AuthListener listener);

    void userLoginByAccount(Map<String, Object> params, AuthListener listener);

    void userLogin(Map<String, Object> params, AuthListener listener);

    void thirdUserRegisterCheck(Map<String, Object> params, UpmResult<String> listener);

    void resetPasswd(Map<String, Object> params, AuthListener listener);

    void modifyPhone(Map<String, Object> params, AuthListener listener);

    void getUserExtInfo(Map<String, Object> params, AuthListener listener);

    void updateUserExtInfo(Map<String, Object> params, AuthListener listener);

    void dCardImport(Map<String, Object> params, AuthListener listener);

    void userLogout(Map<String, Object> params, AuthListener listener);

    void getUserLoginQR(Map<String, Object> params, AuthListener listener);

    void reletToken(Map<String, Object> params, AuthListener listener);

    void dCardRecharge(Map<String, Object> params, AuthListener listener);

    void dCardSystemHandsel(Map<String, Object> params, AuthListener listener);

    void getCashAccountInfo(Map<String, Object> params, AuthListener listener);

    void getConsumeDetail(Map<String, Object> params, AuthListener listener);

    void queryPrice(Map<String, Object> params, AuthListener listener);

    void _queryPrice(Map<String, Object> params, AuthListener listener);

    void queryPlanPrice(Map<String, Object> params, AuthListener listener);

    void queryOrderStatus(Map<String, Object> params, AuthListener listener);

    void queryOrderPlan(Map<String, Object> params, AuthListener listener);

    void queryIsOrderAllSitePlan(AuthListener listener);

    void verifyUserIsAdFree(AuthListener listener);

    String generateClientOrder();

    String buildPayUrl(String url, Map<String, String> params);

    void getConfig(Map<String, Object> params, AuthListener listener);

    void queryAllOrderPlan(Map<String, Object> params, AuthListener listener);

    void queryOrderPlanByCategoryBizId(Map<String, Object> params, AuthListener listener);

    void playVideoCount(Map<String, Object> params, AuthListener listener);

    void queryOrderPlanByUser(AuthListener listener);

    void queryYoukuId(AuthListener listener);

    void queryYoukuPrice(Map<String, Object> params, AuthListener listener);

    void queryResourceType(Map<String, Object> params, AuthListener listener);

    void queryPlanValidity(Map<String, Object> params, AuthListener listener);

    void sohuPlanGrant(SohuPlanBean params, UpmResult<String> listener);

    void queryPlanExpireTime(PlanExpireQueryBean params, UpmResult<String> listener);

    void hisenseUserRegister(Map<String, Object> params, UpmResult<HisenseUserInfo> listener);

    void hisenseUserLogin(Map<String, Object> params, UpmResult<HisenseUserInfo> listener);

    void hisenseTokenCheck(Map<String, Object> params, UpmResult<HisenseUserInfo> listener);

    void hisenseQueryUserInfo(Map<String, Object> params, UpmResult<HisenseUserInfo> listener);

    void hisenseQueryPrice(Map<String, Object> params, UpmResult<HisensePriceInfo> listener);

    void hisenseObtainSohuRights(Map<String, Object> params, UpmResult<HisenseSohuOrderInfo> listener);

    void thirdQueryPlanInfo(Map<String, Object> params, UpmResult<LeiniaoBookInfo> listener);

    void thirdQueryDemandInfo(Map<String, Object> params, UpmResult<LeiniaoBookInfo> listener);

    void spQueryVisualPlanList(Map<String, Object> params, UpmResult<SpQueryVisualPlanInfo> listener);

    void queryHighestPlanInfo(Map<String, Object> params, UpmResult<QueryHighestPlanInfo> listener);

    void queryHasReceivedPackage(Map<String, Object> params, UpmResult<RightResult> listener);

    void activateRightsByTvid(Map<String, Object> params, UpmResult<RightResult> listener);

    void queryPriceByHotelId(Map<String, Object> params, UpmResult<PriceByHotelIdInfo> listener);

    void queryYoukuInfoForMigu(Map<String, Object> params, UpmResult<MiguYoukuInfo> listener);
}
