/*
 * Prepares and shows the login and payment dialogs used around video playback, using AuthSDK
 * queries for prices, order plans and the highest plan of a resource. A caller gets the single
 * instance and uses checkLogin to test for a stored user key, opening the login dialog otherwise.
 * checkPayType maps a price and a type id to a PAYTYPE_* code, which selects a pay path. A single
 * purchase fills a PayInfo at once, while a package purchase first queries the category's plan
 * list and fills the dialog from the callback. Each pay path reuses the DialogPay it is given,
 * replacing its PayInfo and showing it only when it is not already visible.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.UpmResult;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.pay.PayInfo;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WasuPlayerViewPayUtil {
    /**
     * Private, so the only instance comes from getInstance.
     */
    private WasuPlayerViewPayUtil() {
    }
    //付费方式
    public static final int PAYTYPE_SINGLE_WASU = 0;
    /**
     * Of these codes, checkPayType returns only PAYTYPE_SINGLE_WASU, PAYTYPE_PACKAGE_FEIHU,
     * PAYTYPE_SINGLE_MIGU and PAYTYPE_PACKAGE_WASU_ESPORTS.
     */
    public static final int PAYTYPE_PACKAGE_WASU = 1;
    public static final int PAYTYPE_PACKAGE_FEIHU = 2;
    public static final int PAYTYPE_SINGLE_MIGU = 3;
    public static final int PAYTYPE_PACKAGE_WASU_ESPORTS = 4;
    public static final int PAYTYPE_NONE = -1;//无
    private static WasuPlayerViewPayUtil instance;

    /**
     * The lock is taken only while instance is still null, and the second test inside it keeps two
     * first callers racing each other from both creating an instance.
     */
    public static WasuPlayerViewPayUtil getInstance() {
        if (instance == null) {
            synchronized (WasuPlayerViewPayUtil.class) {
                if (instance == null) {
                    instance = new WasuPlayerViewPayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Counts as logged in only when AuthSDK holds a non-empty userKey; a null value and "" both
     * count as logged out.
     */
    public  boolean checkLogin() {
        return !TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"));
    }

    /**
     * A new dialog is built on each call, with flag passed to the factory unchanged and the
     * listener attached before the dialog is shown.
     */
    public  void ShowLoginUI(Context context, String flag, DialogLogin.LoginStatusListener loginStatusListener) {
        DialogLogin UniLogdialog = new WasuCompFactory().createUniLogin(context, flag);
        UniLogdialog.setLoginStatusListener(loginStatusListener);
        UniLogdialog.show();
    }

    /**
     * Price query for one resource with orderType 0; the answer goes to listener, not to a return
     * value.
     */
    protected  void checkPriceFromServere(String resourceId, String resourceName, AuthListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        map.put("resourceName", resourceName);
        map.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(map, listener);
    }

    protected  void SelectFeiHuPackge(Context context,String resourceId,String resourceName,DialogPlanBuy.PayStatusListener listener) {
        DialogPlanBuy mDialogPlanBuy = new DialogPlanBuy(context, resourceId, resourceName, listener);
        mDialogPlanBuy.show();
    }

    /**
     * Offers the plan of the fixed category whose planBizId equals the fixed second ID, and does
     * nothing when dialogPay is null.
     */
    public  void BookWasuMonthPackage(DialogPay dialogPay, DialogPay.PayStatusListener orderPlanListener) {
        if (dialogPay != null) {
            WLog.i("WasuPlayerViewPayUtil", "调用消费记录");
            payPlanOrder(dialogPay,"40814315811460000001283","40414189714680000002551", orderPlanListener);
        }
    }

    /**
     * Passes an empty planBizId, so payPlanOrder offers the first plan of the category instead of
     * searching for a match.
     */
    public  void BookWasuESportsMonthPackage(DialogPay dialogPay,DialogPay.PayStatusListener orderPlanListener) {
        if (dialogPay != null) {
            WLog.i("WasuPlayerViewPayUtil", "调用消费记录");
            payPlanOrder(dialogPay,"40815337066670000001969","",orderPlanListener);
        }
    }

    /**
     * Queries the plans of categoryBizId and picks one in the callback: the plan matching
     * planBizId, or the first plan when planBizId is empty. A non-zero status, a null or empty
     * list, or a resulting price of 0 ends the callback without touching the dialog.
     */
    private  void payPlanOrder(DialogPay dialogPay,  String categoryBizId, String planBizId, DialogPay.PayStatusListener orderPlanListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryBizId", categoryBizId);
        AuthSDK.getInstance().queryOrderPlanByCategoryBizId(params, new AuthListener() {
            @Override
            public void result(int statusCode, String statusMessage, Object info) {
                if (statusCode == 0) {
                    List<OrderPlanList.OrderPlan> orderPlanlist= ((OrderPlanList) info).getList();
                    if (orderPlanlist != null && orderPlanlist.size() > 0) {
                        // price stays 0 when no plan matches. For example, planBizId "B" against
                        // plans "A" and "C" leaves price 0, and no dialog opens.
                        double price = 0;
                        String planName = "";
                        String returnPlanBizId = "";
                        if (!TextUtils.isEmpty(planBizId)){
                            for (int i = 0; i < orderPlanlist.size(); i++) {
                                if (orderPlanlist.get(i).planBizId.equals(planBizId)) {
                                    price = orderPlanlist.get(i).price;
                                    planName = orderPlanlist.get(i).name;
                                    break;
                                }
                            }
                        }else {
                            //此处是判断是否是电竞
                            price = orderPlanlist.get(0).price;
                            planName = orderPlanlist.get(0).name;
                            returnPlanBizId = orderPlanlist.get(0).planBizId;
                        }

                        // Also stops for a selected plan whose price is itself 0.
                        if (price == 0) {
                            return;
                        }
                        PayInfo payinfo=new PayInfo();
                        payinfo.setPayType("PlanBuy");
                        payinfo.setResourceName(planName);
                        // A given planBizId is reused as the resource ID; when it was empty, the
                        // ID read from the first plan is used instead.
                        if (!TextUtils.isEmpty(planBizId)){
                            payinfo.setResourceId(planBizId);
                        }else{
                            payinfo.setResourceId(returnPlanBizId);
                        }

                        payinfo.setPrice(price);
                        // setPayInfo replaces whatever the dialog held before, so a dialog that is
                        // already visible just receives the new PayInfo.
                        dialogPay.setPayInfo(payinfo, orderPlanListener);
                        if (!dialogPay.isShowing()) {
                            dialogPay.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Single purchase with no server query. It records a consume event with the price turned into
     * a string (3 becomes "3.0"), then fills the dialog with pay type "GodBuy".
     */
    public  void WasuSinglePay(DialogPay dialogPay,String resourceName,String resourceId,double price, DialogPay.PayStatusListener orderMovieListener) {
        if(dialogPay!=null) {
            WLog.i("WasuPlayerViewPayUtil", "调用消费记录");
            WasuStatistics.getInstance().BigDataconsume(resourceId, price + "");
            PayInfo payinfo=new PayInfo();
            payinfo.setPayType("GodBuy");
            payinfo.setResourceName(resourceName);
            payinfo.setResourceId(resourceId);
            payinfo.setPrice(price);
            dialogPay.setPayInfo(payinfo, orderMovieListener);
            if (!dialogPay.isShowing()) {
                dialogPay.show();
            }
        }
    }

    /**
     * Same steps as WasuSinglePay, but with pay type "MiguyyPay" and with resourceIndentId stored
     * on the PayInfo as the third-party order ID.
     */
    protected  void MiGuSinglePay(DialogPay dialogPay,String resourceName,String resourceId, double price, String resourceIndentId, DialogPay.PayStatusListener orderMovieListener) {
        if(dialogPay!=null) {
            WLog.i("BigDataStatistics", "调用消费记录");
            WasuStatistics.getInstance().BigDataconsume(resourceId, price + "");
            PayInfo payinfo=new PayInfo();
            payinfo.setPayType("MiguyyPay");
            payinfo.setResourceName(resourceName);
            payinfo.setResourceId(resourceId);
            payinfo.setPrice(price);
            payinfo.setThirdIndentID(resourceIndentId);
            dialogPay.setPayInfo(payinfo, orderMovieListener);
            if (!dialogPay.isShowing()) {
                dialogPay.show();
            }
        }
    }

    /**
     * Static, so all callers share the last value stored by a queryHighestPlanInfo callback; it is
     * null until a successful query returns a non-null result.
     */
    private static String highestCategoryId;
    /**
     * for 获取资源最高级包的ID
     *
     * @param vid 资源id
     */
    public  void queryHighestPlanInfo(String vid) {
        // A null or empty vid sends no request and leaves highestCategoryId as it was.
        if (TextUtils.isEmpty(vid)) return;
        Map<String, Object> param = new HashMap<>();
        param.put("resourceId", vid);
        UpmResult listener = new UpmResult() {
            @Override
            public void onSuccess(Object response) {
                storeHighestCategoryId((QueryHighestPlanInfo) response);
            }

            // Failures are ignored, so highestCategoryId keeps its earlier value.
            @Override
            public void onFailed(int statusCode, String statusMessage) {

            }

            // Keeps the category ID only for a non-null response.
            public void storeHighestCategoryId(QueryHighestPlanInfo queryHighestPlanInfo) {
                WLog.d("WasuPlayerViewPayUtil", "json = " + JsonUtil.toJson(queryHighestPlanInfo));
                if (queryHighestPlanInfo != null) {
                    highestCategoryId = queryHighestPlanInfo.categoryId;
                }
            }
        };
        AuthSDK.getInstance().queryHighestPlanInfo(param, listener);
    }

    /**
     * 获取付费类型
     * @param price    价格
     * @param typeId   资源类型
     * @return PAYTYPE_* 付费类型
     */
    public int checkPayType(double price, int typeId) {
        // An exact price of 99999.0 selects by typeId: 91 gives PAYTYPE_PACKAGE_FEIHU, any lower
        // value such as 5 gives PAYTYPE_PACKAGE_WASU_ESPORTS, and any higher value gives
        // PAYTYPE_SINGLE_WASU.
        if (price == 99999.0) {
            if(typeId==91){
                return PAYTYPE_PACKAGE_FEIHU;
            }else if (typeId<91) {
                return PAYTYPE_PACKAGE_WASU_ESPORTS;
            }else{
                return PAYTYPE_SINGLE_WASU;
            }
        } else {
            // Any other price is a single purchase, and only typeId 93 turns it into
            // PAYTYPE_SINGLE_MIGU. Price 99999.0 with typeId 93 still gives PAYTYPE_SINGLE_WASU
            // through the branch above.
            if(typeId==93){
                return PAYTYPE_SINGLE_MIGU;
            }
            return PAYTYPE_SINGLE_WASU;
        }
    }
}
