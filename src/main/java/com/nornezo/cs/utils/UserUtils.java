/*
 * Reads the user's login and VIP state from values kept in AuthSDK, and refreshes those values
 * from a remote product-history request. The readers query AuthSDK.getInstance().getValue with
 * keys such as userKey, vipState, expireTime and tvid, and turn the strings into codes, booleans,
 * dates or ids. updateWasuVip is the only writer here: its response handler overwrites vipState
 * and expireTime, so the readers see the new state only after that response has been handled.
 */
package com.nornezo.cs.utils;

import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class UserUtils {
    /**
     * Result codes of checkLoginAndVipState; NO_LOGIN takes priority over the two VIP codes.
     */
    public static final int NO_LOGIN = 1;
    public static final int IS_VIP = 2;
    public static final int NOT_VIP = 3;
    public static final String KEY_HEAD_URL = "headUrl";

    public static final String KEY_VIP_STATE = "vipState";
    private static final String TAG = "UserUtils";

    /**
     * Login is tested first, so a stored vipState is ignored while userKey is empty; a logged-in
     * user whose vipState is null, empty or "0" is NOT_VIP, and any other value, such as "1",
     * gives IS_VIP.
     */
    public static int checkLoginAndVipState() {
        int ret;
        if (isUserLogin()) {
            String vipState = AuthSDK.getInstance().getValue(KEY_VIP_STATE);
            if (TextUtils.isEmpty(vipState)) {
                ret = NOT_VIP;
            } else {
                if ("0".equalsIgnoreCase(vipState)) {
                    ret = NOT_VIP;
                } else {
                    ret = IS_VIP;
                }
            }
        } else {
            ret = NO_LOGIN;
        }

        return ret;
    }

    /**
     * Maps an empty stored state to "0", so callers can compare against "0" alone.
     */
    public static String getVipState() {
        String vipState = AuthSDK.getInstance().getValue(KEY_VIP_STATE);
        if (vipState.isEmpty()) {
            return "0";
        } else {
            return vipState;
        }
    }

    /**
     * The stored expireTime is trimmed and parsed as a long, then formatted by the same call used
     * for System.currentTimeMillis(); when it is missing or not a number, today's date is
     * formatted instead of failing.
     */
    public static String getVipExpiringDate() {
        String pattern = "yyyy-MM-dd";
        String expiringDate = AuthSDK.getInstance().getValue("expireTime");
        if (TextUtils.isEmpty(expiringDate)) {
            return DateTimeUtil.formatDateTime(System.currentTimeMillis(), pattern);
        }
        try {
            long time = Long.parseLong(expiringDate.trim());
            return DateTimeUtil.formatDateTime(time, pattern);
        } catch (Exception e) {
            return DateTimeUtil.formatDateTime(System.currentTimeMillis(), pattern);
        }
    }

    /**
     * Unlike checkLoginAndVipState, this does not check login; it looks only at vipState, where
     * empty or "0" means not VIP.
     */
    public static boolean isVip() {
        String vipState = AuthSDK.getInstance().getValue(KEY_VIP_STATE);
        if (vipState.isEmpty()) {
            return false;
        }
        return !"0".equals(vipState);
    }

    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"));
    }

    /**
     * The id depends on VIP state: for state "0" (which getVipState also returns for an empty
     * state) the tvid value is used, or "0" if that is null; any other state returns the userKey
     * value.
     */
    public static String getBigDataUserId() {
        String userId = getVipState();
        if (userId == null || "0".equals(userId)) {
            userId = AuthSDK.getInstance().getValue("tvid");
            if (userId == null) {
                userId = "0";
            }
        } else {
            userId = AuthSDK.getInstance().getValue("userKey");
        }
        return userId;
    }

    /**
     * Only publicKey goes through AppUtils.toURLEncoded; the other values are appended to the
     * query as stored. The request is handed to HttpRequestModule.addTask and its response is
     * handled by the listener below.
     */
    public static void updateWasuVip(final OnRquestListener listener) {
        String userKeyParam = "&userKey=" + AuthSDK.getInstance().getValue("userKey");
        String tokenParam = "&token=" + AuthSDK.getInstance().getValue("token");
        String siteIdParam = "&siteId=" + BuilderTypeManager.getInstance().getSiteId();
        String encryptV = "&encryptV=" + AuthSDK.getInstance().getValue("encryptV");
        String publicKey = "&publicKey=" + AppUtils.toURLEncoded(AuthSDK.getInstance().getValue("publicKey"));
        String uri = "https://vip.media.example/business/product/productHistory.do?version=1" + userKeyParam + tokenParam + siteIdParam + encryptV + publicKey;

        RequestParams params = new RequestParams(uri, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int requestCode, String str, int errCode, Object obj) {
                if (!TextUtils.isEmpty(str)) {
                    VipStateModel model = JsonUtil.fromJson(str, VipStateModel.class);
                    if (null != model) {
                        // Every plan whose object biz id matches the fixed id overwrites vipState
                        // with its adFree value and expireTime with its expire time; with several
                        // matches the last one wins, and with none the stored values are left as
                        // they were.
                        for (VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity planAndCategoryBO : model.getUpmInfo().getPlanAndCategoryBOs()) {
                            if (planAndCategoryBO != null && "40815337066670000001969".equalsIgnoreCase(planAndCategoryBO.getObjectBizId())) {
                                WLog.d(TAG, planAndCategoryBO.getObjectName() + planAndCategoryBO.getObjectBizId() + planAndCategoryBO.getExpireTime() + planAndCategoryBO.getType());
                                AuthSDK.getInstance().saveValue(KEY_VIP_STATE, planAndCategoryBO.getAdFree() + "");
                                AuthSDK.getInstance().saveValue("expireTime", planAndCategoryBO.getExpireTime() + "");
                            }
                        }
                        // LoadingSucceedEvent is posted on every path, success or failure, before
                        // the optional listener is told the outcome.
                        EventBus.getDefault().post(new LoadingSucceedEvent());
                        if (listener != null) {
                            listener.onSuccess(requestCode, str);
                        }
                    } else {
                        EventBus.getDefault().post(new LoadingSucceedEvent());
                        if (listener != null) {
                            listener.onFailed(requestCode);
                        }
                    }
                } else {
                    WLog.e(TAG, "getUserVipState return String--->null");
                    EventBus.getDefault().post(new LoadingSucceedEvent());
                    if (listener != null) {
                        listener.onFailed(requestCode);
                    }
                }
                return false;
            }
        });
        HttpRequestModule.getInstance().addTask(params);
    }

    public interface OnRquestListener {
        void onSuccess(int requestCode, String str);

        void onFailed(int requestCode);
    }
}
