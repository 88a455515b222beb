/*
 * Wraps the AuthSDK singleton for device registration and login, price lookups, order plan and
 * order status queries, token renewal, and the SDK's key-value store. Results come back through
 * the listener interfaces, with SDK codes translated into the USER_ERROR_* and ORDER_PAY_*
 * constants. The price queries log the device in first when needed and then call themselves again
 * with the same arguments. A user counts as logged in when a non-empty userKey is stored;
 * thirdUserLogin writes that value and thirdUserLogout clears it. Several methods throw
 * IllegalStateException synchronously if the SDK is not initialised.
 */
package com.nornezo.cs.webView.comp.upmproxy;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.log.WLog;

import java.util.HashMap;

import org.json.JSONObject;

public class UpmProxy {
    private Context context;

    /**
     * Result codes passed to every listener. 0 means success and the negative values are failures.
     */
    public static final int USER_ERROR_REMOTE = -2;
    public static final int USER_ERROR_NONE = 0;
    public static final int USER_ERROR_TOKEN_INVALID = -3;
    public static final int USER_ERROR_UNKNOWN = -1;

    /**
     * Payment states delivered only by queryProductOrderStatus.
     */
    public static final int ORDER_PAY_OK = 0;
    public static final int ORDER_PAY_WAITING = 1;
    public static final int ORDER_PAY_NO = 2;

    /**
     * Keys for getValue and saveValue in the SDK's store.
     */
    public final static String KEY_DEVICEID = "deviceId";
    public final static String KEY_USERKEY = "userKey";
    public final static String KEY_PHONE = "phone";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_TVID = "tvid";

    public interface onOperationListener {
        void onOperationResult(int retCode, String message);
    }

    public interface onQueryPriceListener {
        /**
         * On a queryPrice success, message carries the original price as text and price carries
         * info.mPrice. On failure, price is -1 and leftTime is 0.
         */
        void onPriceResult(int retCode, String message, String id, double price, long leftTime);
    }

    public interface onQueryOrderStatusListener {
        void onQueryOrderStatus(int retCode, String message, int orderStatus);
    }

    public interface onQueryOrderPlanListener {
        void onQueryOrderPlan(int retCode, String message, OrderPlan plans);
    }

    public UpmProxy(Context context) {
        super();
        this.context = context;
    }

    public boolean isAuthed() {
        return AuthSDK.getInstance().isDeviceLogin();
    }

    public boolean isUserLogged() {
        // TextUtils.isEmpty treats null and "" alike, so a key that was never saved and a cleared
        // key both read as logged out.
        return !TextUtils.isEmpty(getValue(KEY_USERKEY));
    }

    /**
     * Chains registration into authDevice with the same listener, so the caller gets one result
     * that reflects the login. A registration failure reports USER_ERROR_UNKNOWN with the SDK
     * message.
     */
    public void registerDivice(final onOperationListener listener) throws IllegalStateException {
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("please init module first!");
        }
        AuthSDK.getInstance().deviceRegister(new AuthListener() {
            @Override
            public void result(int retcode, String message, Object data) {
                if (retcode == 0) {
                    authDevice(listener);
                } else {
                    listener.onOperationResult(USER_ERROR_UNKNOWN, message);
                    WLog.w("UpmProxy", "registerDivice failed: ret=" + retcode + ";msg=" + message);
                }
            }
        });
    }

    public void authDevice(final onOperationListener listener) throws IllegalStateException {
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("please init module first!");
        }
        AuthSDK.getInstance().deviceLogin(new AuthListener() {
            @Override
            public void result(int retcode, String message, Object data) {
                if (retcode == 0) {
                    // A successful login always reports a null message. Any non-zero SDK code
                    // collapses to USER_ERROR_UNKNOWN.
                    listener.onOperationResult(USER_ERROR_NONE, null);
                } else {
                    listener.onOperationResult(USER_ERROR_UNKNOWN, message);
                    WLog.w("UpmProxy", "authDevice failed: ret=" + retcode + ";msg=" + message);
                }
            }
        });
    }

    public void queryPrice(final String resourceId, final String resourceName, final int orderType, final onQueryPriceListener listener)
            throws IllegalStateException {
        // When the device is not logged in, this logs in first. On success it re-enters
        // queryPrice. On failure it forwards authDevice's code and includes the resourceId, unlike
        // the SDK failure branch below. authDevice can throw IllegalStateException out of this
        // call.
        if (!isAuthed()) {
            authDevice(new onOperationListener() {
                @Override
                public void onOperationResult(int retCode, String message) {
                    if (retCode == USER_ERROR_NONE) {
                        queryPrice(resourceId, resourceName, orderType, listener);
                    } else {
                        listener.onPriceResult(retCode, message, resourceId, -1, 0);
                        WLog.w("UpmProxy", "queryPrice failed: ret=" + retCode + ";msg=" + message);
                    }
                }
            });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // siteId is read from the SDK store at call time, not passed in by the caller.
            params.put("siteId", AuthSDK.getInstance().getValue("siteId"));
            params.put("resourceId", resourceId);
            params.put("resourceName", resourceName);
            params.put("orderType", orderType);
            AuthSDK.getInstance().queryPrice(params, new AuthListener() {

                @Override
                public void result(int retCode, String message, Object data) {
                    if (retCode == 0) {
                        // On code 0, data is cast to PriceInfo without a type check.
                        PriceInfo info = (PriceInfo) data;
                        // The original price is turned into a string by concatenation and sent in
                        // the message slot.
                        listener.onPriceResult(USER_ERROR_NONE, "" + info.mOriginalPrice, info.mResourceId,
                                info.mPrice, info.mRestTime);
                    } else {
                        // SDK code 601 maps to USER_ERROR_TOKEN_INVALID and every other failure
                        // maps to USER_ERROR_UNKNOWN. Both send a null id, -1 and 0.
                        if (retCode == 601) {
                            listener.onPriceResult(USER_ERROR_TOKEN_INVALID, message, null, -1, 0);
                        } else {
                            listener.onPriceResult(USER_ERROR_UNKNOWN, message, null, -1, 0);
                        }
                        WLog.w("UpmProxy", "queryPrice failed: ret=" + retCode + ";msg=" + message);
                    }
                }
            });
        }
    }

    /**
     * Same flow as queryPrice, but it sends planId and planName with no siteId. On success the
     * message is null and the id comes from mPlanId.
     */
    public void queryPlanPrice(final String planId, final String name, final onQueryPriceListener listener) throws IllegalStateException {
        if (!isAuthed()) {
            authDevice(new onOperationListener() {
                @Override
                public void onOperationResult(int retCode, String message) {
                    if (retCode == USER_ERROR_NONE) {
                        queryPlanPrice(planId, name, listener);
                    } else {
                        listener.onPriceResult(retCode, message, planId, -1, 0);
                        WLog.w("UpmProxy", "queryPlanPrice failed: ret=" + retCode + ";msg=" + message);
                    }
                }
            });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("planId", planId);
            params.put("planName", name);
            AuthSDK.getInstance().queryPlanPrice(params, new AuthListener() {

                @Override
                public void result(int retCode, String message, Object data) {
                    if (retCode == 0) {
                        PriceInfo info = (PriceInfo) data;
                        listener.onPriceResult(USER_ERROR_NONE, null, info.mPlanId, info.mPrice, info.mRestTime);
                    } else {
                        if (retCode == 601) {
                            listener.onPriceResult(USER_ERROR_TOKEN_INVALID, message, null, -1, 0);
                        } else {
                            listener.onPriceResult(USER_ERROR_UNKNOWN, message, null, -1, 0);
                        }
                        WLog.w("UpmProxy", "queryPlanPrice failed: ret=" + retCode + ";msg=" + message);
                    }
                }
            });
        }
    }

    /**
     * Checks only that the SDK is initialised, not device login. Code 0 with a byte[] payload is
     * decoded as UTF-8 JSON, parsed into an OrderPlan, and stamped with the stored userKey. Code
     * 601 reports a token error with null plans.
     */
    public void queryOrderPlan(final onQueryOrderPlanListener listener) throws IllegalStateException {
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("please init module first!");
        }
        AuthSDK.getInstance().queryOrderPlan(new HashMap<String, Object>(), new AuthListener() {
            @Override
            public void result(int retCode, String message, Object data) {
                try {
                    OrderPlan orderPlans = new OrderPlan();
                    if (retCode == 0 && data != null && data instanceof byte[]) {
                        JSONObject jsonObject = new JSONObject(new String((byte[]) data, "UTF-8"));
                        orderPlans.createFrom(jsonObject);
                        orderPlans.userId = getValue(KEY_USERKEY);
                        listener.onQueryOrderPlan(USER_ERROR_NONE, message, orderPlans);
                        // Each successful branch returns so the USER_ERROR_UNKNOWN call at the end
                        // does not fire a second time.
                        return;
                    } else if (retCode == 601) {
                        listener.onQueryOrderPlan(USER_ERROR_TOKEN_INVALID, message, null);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached for any other code, a non-byte[] payload, or an exception while
                // decoding or parsing.
                listener.onQueryOrderPlan(USER_ERROR_UNKNOWN, message, null);
            }
        });
    }

    /**
     * Makes no init check. The outcome depends first on the integer payload. For example, data 212
     * gives (USER_ERROR_NONE, null, ORDER_PAY_WAITING), and data 0 or 519 gives ORDER_PAY_OK.
     */
    public void queryProductOrderStatus(String bizId, final onQueryOrderStatusListener listener) throws IllegalStateException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        AuthSDK.getInstance().queryOrderStatus(params, new AuthListener() {
            @Override
            public void result(int retCode, String message, Object data) {
                if (data != null && data instanceof Integer) {
                    int dataCode = (int) data;
                    if(0 == dataCode || 519== dataCode){
                        listener.onQueryOrderStatus(USER_ERROR_NONE, null, ORDER_PAY_OK);
                    } else if(212 ==dataCode){
                        listener.onQueryOrderStatus(USER_ERROR_NONE, null, ORDER_PAY_WAITING);
                    } else if(retCode==601){
                        listener.onQueryOrderStatus(USER_ERROR_TOKEN_INVALID, null, ORDER_PAY_NO);
                    } else {
                        listener.onQueryOrderStatus(USER_ERROR_NONE, null, ORDER_PAY_NO);
                    }
                } else {
                    // A missing or non-Integer payload still reports USER_ERROR_NONE, passing the
                    // SDK message with ORDER_PAY_NO.
                    listener.onQueryOrderStatus(USER_ERROR_NONE, message, ORDER_PAY_NO);
                }
            }
        });
    }

    /**
     * Thin pass-throughs to the SDK store. isUserLogged and the order plan userId both rely on the
     * KEY_USERKEY entry.
     */
    public String getValue(String key) {
        return AuthSDK.getInstance().getValue(key);
    }

    public void saveValue(String key, String value) {
        AuthSDK.getInstance().saveValue(key, value);
    }

    /**
     * Only writes local values and makes no SDK request. After this call, isUserLogged returns
     * true whenever passortunionId is non-empty.
     */
    public void thirdUserLogin(String passortunionId, String token, String phone) {
        saveValue(KEY_PHONE, phone);//manual save phone number
        saveValue(KEY_TOKEN, token);//manual save token
        saveValue(KEY_USERKEY, passortunionId);//manual save userid.
    }

    public void thirdUserLogout() {
        // The logout request's result is ignored. The local values below are cleared at once,
        // without waiting for it.
        AuthSDK.getInstance().userLogout(new HashMap<String, Object>(), new AuthListener() {
            @Override
            public void result(int i, String s, Object o) {

            }
        });
        saveValue(KEY_PHONE, "");
        saveValue(KEY_TOKEN, "");//empty token
        saveValue(KEY_USERKEY, "");//empty userId
    }

    /**
     * Codes 0 and 120 count as success, and 12, 121 and 122 count as an invalid token. Anything
     * else is USER_ERROR_UNKNOWN. The message is always null.
     */
    public void reletToken(final onOperationListener listener) throws IllegalStateException {
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("please init module first!");
        }
        AuthSDK.getInstance().reletToken(new HashMap<String, Object>(), new AuthListener() {
            @Override
            public void result(int retCode, String message, Object data) {
                if (retCode == 0 || retCode == 120) {
                    listener.onOperationResult(USER_ERROR_NONE, null);
                } else if (retCode == 12 || retCode == 121 || retCode == 122) {
                    listener.onOperationResult(USER_ERROR_TOKEN_INVALID, null);
                } else {
                    listener.onOperationResult(USER_ERROR_UNKNOWN, null);
                }
            }
        });
    }
}
