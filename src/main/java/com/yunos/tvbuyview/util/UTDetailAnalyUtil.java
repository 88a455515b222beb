/*
 * Maps named user actions in the item list, detail, SKU, login, address and payment views to fixed
 * tags and sends them through UTAnalyUtils as control or custom hits. Each hit gets a new property
 * map built by getMap from the InnerDirectAction saved by set, plus the login state. set must run
 * before any hit that uses getMap, since getMap dereferences the stored reference.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UTDetailAnalyUtil {

    /**
     * Held weakly so the action can still be collected; once it is gone, hits go out without item
     * fields.
     */
    private static   WeakReference<InnerDirectAction> action;
    public static void set(InnerDirectAction iAction) {
        action=new WeakReference<>(iAction);
    }

    // 图搜
    public static void utPictureSearch() {
        // Sends an empty map, so this hit carries no item or login fields, unlike the hits built
        // through getMap.
        UTAnalyUtils.utCustomHit("itemSearch", new HashMap<String, String>());
    }

    //列表进入埋点
    public static void utADVList() {
        utContronlClick("list");
    }

    //列表进入到详情
    public static void utADVViewItemClick() {
        utContronlClick("list_p");
    }

    //猜你喜欢点击埋点
    public static void utZTCViewItemClick() {
        utContronlClick("list_p_ztc");
    }

    //详情中登陆
    public static void utDetailLogin() {
        utCustomHit("detail");
    }

    //详情加购物车
    public static void utDetailAddBagClick() {
        utContronlClick("detail_cart");
    }

    //详情立即购买
    public static void utDetailToBuy() {
        utContronlClick("detail_buy");
    }

    //扫码超时点击确定
    public static void utQRCodeLoginOverTime() {
        utCustomHit("login_overtime");
    }

    //二维码登陆页
    public static void utQRCodePage() {
        utCustomHit("login");
    }


    //登陆成功
    public static void utSkuViewLoginSuccess() {
        utCustomHit("login_success");
    }


    //扫码购物车
    public static void utSkuViwShopCartLogin() {
        utCustomHit("sku_cart");
    }

    //扫码购物车点击
    public static void utSkuViewShopCartClick() {
        utContronlClick("sku_cart_button");
    }


    //立即购买进入
    public static void utSkuViewCreateLogin() {
        utContronlClick("sku_buy");
    }


    //立即购买点击
    public static void utSkuViewCreateClick() {
        utContronlClick("sku_buy_button");
    }

    //地址
    public static void utAddressLogin() {
        utCustomHit("login_address");
    }


    //地址点击
    public static void utAddressViewClick() {
        utContronlClick("login_address_button");
    }

    //扫码支付埋点
    public static void utQRPayViewLogin() {
        utCustomHit("scan");
    }

    public static void utQRPayViewFail() {
        utCustomHit("scan_fail");
    }

    public static void utQRPayViewOver() {
        utCustomHit("scan_over");
    }

    public static void utQRPaySuccess() {
        utCustomHit("pay_success");
    }


    public static void utQRPaySuccessClick() {
        utContronlClick("pay_button");
    }

    public  static  void  utOneKeyAddBagClick(){
        // The leading underscore separates the tag from the page name, which utbcContronl joins
        // without a separator.
        utContronlClick("_list_p_cart");
    }

    public  static  void utOneKeyAddBagToSkuClick(){
        utContronlClick("_sku_AddCartFail");
    }

    public static void utListGameEntranceClikc(){utContronlClick("_list_GameEntrance_p");}

    public static void utContronlClick(String contronlTag) {
        UTAnalyUtils.utbcContronl(contronlTag, getMap());
    }

    public static void utCustomHit(String cutomTag) {
        UTAnalyUtils.utCustomHit(cutomTag, getMap());
    }

    public static Map<String, String> getMap() {
        // A new mutable map per hit, which UTAnalyUtils then fills with type, programName and
        // model.
        Map<String, String> map = new HashMap<>();
        String itemId = "";
        String itemName="";
        if(action.get()!=null){
            itemId = action.get().getItemId();
            itemName=action.get().getItemName();
        }
        // Empty or null item id and name are left out instead of being sent as empty values.
        if (!TextUtils.isEmpty(itemId)){
            map.put("item_id", itemId);
        }
        if(!TextUtils.isEmpty(itemName)){
            map.put("item_name", itemName);
        }
        // isLogin is "1" or "0" from the session validity at the moment of the hit.
        if (CredentialManager.INSTANCE.isSessionValid()) {
            map.put("isLogin", "1");
        } else {
            map.put("isLogin", "0");
        }
        return map;
    }

}
