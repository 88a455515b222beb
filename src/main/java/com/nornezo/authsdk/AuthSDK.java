package com.nornezo.authsdk;

import android.content.Context;

import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.authsdk.entity.XHYYJEnquiryResult;
import com.nornezo.module.http.IDecryptInterface;

import java.util.Map;

/**
 * 认证 SDK：the app's entry to the UPM service (device register/login, stored values, prices,
 * orders, plans). Every call is handed on to the IUpmInterface implementation.
 */
public class AuthSDK {
    private static AuthSDK instance;

    private IUpmInterface upm = new UpmImpl();
    private boolean inited = false;

    public static AuthSDK getInstance() {
        if (instance == null) {
            synchronized (AuthSDK.class) {
                if (instance == null) {
                    instance = new AuthSDK();
                }
            }
        }
        return instance;
    }

    private AuthSDK() {
    }

    public void init(Context context, AuthConfig config) {
        upm.init(context, config);
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public IDecryptInterface getEncryptImpl() {
        return upm.getEncryptImpl();
    }

    public String getValue(String key) {
        return upm.getValue(key);
    }

    public void saveValue(String key, String value) {
        upm.saveValue(key, value);
    }

    public boolean isDeviceRegister() {
        return upm.isRegister();
    }

    public boolean isDeviceLogin() {
        return upm.isLogin();
    }

    public void deviceRegister(AuthListener listener) {
        upm.register(listener);
    }

    public void deviceLogin(AuthListener listener) {
        upm.login(listener);
    }

    public void userLogout(Map<String, Object> params, AuthListener listener) {
        upm.userLogout(params, listener);
    }

    public void reletToken(Map<String, Object> params, AuthListener listener) {
        upm.reletToken(params, listener);
    }

    public void queryPrice(Map<String, Object> params, AuthListener listener) {
        upm.queryPrice(params, listener);
    }

    public void queryPlanPrice(Map<String, Object> params, AuthListener listener) {
        upm.queryPlanPrice(params, listener);
    }

    public void queryOrderStatus(Map<String, Object> params, AuthListener listener) {
        upm.queryOrderStatus(params, listener);
    }

    public void queryOrderPlan(Map<String, Object> params, AuthListener listener) {
        upm.queryOrderPlan(params, listener);
    }

    public void queryOrderPlanByCategoryBizId(Map<String, Object> params, AuthListener listener) {
        upm.queryOrderPlanByCategoryBizId(params, listener);
    }

    public void verifyUserIsAdFree(AuthListener listener) {
        upm.verifyUserIsAdFree(listener);
    }

    public void playVideoCount(Map<String, Object> params, AuthListener listener) {
        upm.playVideoCount(params, listener);
    }

    public void queryHighestPlanInfo(Map<String, Object> params, UpmResult<QueryHighestPlanInfo> listener) {
        upm.queryHighestPlanInfo(params, listener);
    }

    public void queryPlanExpireTime(PlanExpireQueryBean params, UpmResult<String> listener) {
        upm.queryPlanExpireTime(params, listener);
    }

    /**
     * Price enquiry of a resource for the web pages: the price query, answered as price, original
     * price and the free watching time left.
     */
    public void xhyyjEnquiry(Map<String, Object> params, final AuthListener listener) {
        upm.queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String message, Object object) {
                if (code != 0 || !(object instanceof PriceInfo)) {
                    listener.result(code, message, null);
                    return;
                }
                PriceInfo info = (PriceInfo) object;
                XHYYJEnquiryResult result = new XHYYJEnquiryResult();
                result.setPrice(info.getPrice());
                result.setOriginalPrice(info.getOriginalPrice());
                result.setRemainingFreeWatchTime((int) info.getRestTime());
                listener.result(0, message, result);
            }
        });
    }
}
