/*
 * Runs the buy-now order flow for one item: it first asks a product-tag service for an outside
 * preferential id for the item and total price, then sends a build-order request and hands the
 * result to the InnerDirectAction UI callbacks. Both outcomes of the tag lookup go on to
 * createOrder, so a failed lookup only drops the extra params. A successful build-order response
 * is still parsed into components, and a non-empty item-level reason shows the redirect dialog
 * instead of the address dialog. On build-order errors, the error code picks the message and
 * follow-up screen.
 */
package com.yunos.tvbuyview.fragments.process;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.yunos.tvbuyview.model.OutPreferent;
import com.yunos.tvbuyview.request.RequestBuildOrder;
import com.yunos.tvbuyview.request.RequestGetProductTag;
import com.yunos.tvbuyview.util.ContentsConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCreateOrder {
    private static String TAG = ProcessCreateOrder.class.getSimpleName();

    /**
     * totalPrice is used only by the tag request; quantity and skuId pass through untouched to the
     * build-order request.
     */
    public static void queryOutPreferentialId(final InnerDirectAction action, final String itemId, String totalPrice,final int quantity, final String skuId) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int returnCode, NetworkResponse response) {
                Gson gson = new Gson();
                // Starts empty, so if parsing throws or yields null, createOrder receives "" here,
                // whereas onError passes null.
                String params="";
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsObject=new JSONObject();
                try {
                    OutPreferent outPreferent = gson.fromJson(
                            response.jsonData, OutPreferent.class);
                    if (outPreferent != null) {
                        jsObject.put("itemId",itemId);
                        // With id "X" for item "1" the params become
                        // {"TvTaoEx":{"subOrders":[{"itemId":"1","outPreferentialId":"X"}]}}; with
                        // no id, the sub-order carries itemId alone.
                        if(outPreferent.getTag()!=null && !TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())){
                            jsObject.put("outPreferentialId",
                                    outPreferent.getTag().getOutPreferentialId());
                        }
                        jsonArray.put(jsObject);
                        JSONObject result=new JSONObject();
                        result.put("subOrders",jsonArray);
                        jsonObject.put("TvTaoEx",result);
                        params=jsonObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Sits after the try block, so the order is created even when the tag response
                // could not be parsed.
                createOrder(action, itemId, quantity, skuId, params);
            }

            @Override
            public void onError(int returnCode, NetworkResponse response) {
                // A failed tag lookup still places the order, just without extra params.
                createOrder(action, itemId, quantity, skuId, null);
            }

        }, new RequestGetProductTag(itemId, totalPrice));
    }

    /**
     * Wraps the arguments into a buy-now request marked as coming from "item"; exParams may be "",
     * null or the TvTaoEx JSON.
     */
    private static void createOrder(InnerDirectAction action, String itemId, int quantity,String skuId,String exParams) {
        Log.d(TAG,"createOrder itemId = "+itemId+" ,skuId = " +skuId+" ,quantity = " +quantity+" , exParams = "+exParams);
        BuildOrderRequestBo buildOrderRequestBo = new BuildOrderRequestBo();
        buildOrderRequestBo.setBuyNow(true);
        buildOrderRequestBo.setSkuId(skuId);
        buildOrderRequestBo.setItemId(itemId);
        buildOrderRequestBo.setQuantity(quantity);
        buildOrderRequestBo.setFrom("item");
        buildOrderRequestBo.setExtParams(exParams);
        buildOrderRequest(buildOrderRequestBo,action);

    }

    /**
     * action must be non-null, since its app key and device model go into the request before any
     * response arrives.
     */
    private static void buildOrderRequest(BuildOrderRequestBo buildOrderRequestBo, final InnerDirectAction action) {
        if(buildOrderRequestBo == null){
            return;
        }
        RequestBuildOrder requestBuildOrder = new RequestBuildOrder(buildOrderRequestBo,action.getAppKey(), action.getDeviceModel());
        TvBuyLog.d(TAG, "buildOrderRequest  = " + requestBuildOrder.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int returnCode, NetworkResponse response) {
                // An empty reason counts as a normal order; only a non-empty item-info reason
                // diverts to the redirect dialog.
                String orderReason = CheckOutOrderReason(response.jsonData);
                if(!TextUtils.isEmpty(orderReason)){
                    TvBuyLog.e(TAG,"buildOrderError  reason : " + orderReason);
                    action.showReDirectDialog();
                }else{
                    action.showAddressDialog(response.jsonData);
                }
            }

            @Override
            public void onError(int returnCode, NetworkResponse response) {
                // The raw error body is decoded with the platform default charset for logging
                // only.
                String s = new String(response.byteData);
                TvBuyLog.e(TAG," buildOrderRequest.onError :  " + s);
                // Comparing from the literal and constants means a null errorCode falls through to
                // the generic message-7 branch.
                if ("FAIL_SYS_LOGIN_FAIL".equals(response.errorCode)) {
                    // login failure: nothing is shown
                } else if (ContentsConst.ADDRESS_EMPTY.equals(response.errorCode) || ContentsConst.NO_ADDRESS
                        .equals(response.errorCode)) {
                    action.showMessage(8,null);
                    // Missing-address errors send the user back to the SKU page after message 8,
                    // rather than offering a redirect.
                    action.backToGoodSkuPage();
                } else {
                    action.showMessage(7,response.errorMsg);
                    action.showReDirectDialog();
                }
            }

        }, requestBuildOrder);

    }

    /**
     * Returns "" for empty input or when no component matches; otherwise the "reason" field of the
     * first BIZ component tagged ITEM_INFO, which may be null if that field is absent (callers
     * treat null as empty).
     */
    private static String CheckOutOrderReason(String jsonString) {
        if(TextUtils.isEmpty(jsonString)){
            return "";
        }
        String reason = "";
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        List<Component> comps = new ArrayList<>();
        BuyEngine engine = new BuyEngine();
        // The empty list created above is replaced by the engine's parse result.
        comps = engine.parse(jsonObject);
        for (int k = 0; k < comps.size(); ++k) {
            Component component = comps.get(k);
            ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
            if (component.getType() == ComponentType.BIZ && componentTag == ComponentTag.ITEM_INFO) {
                ItemInfoComponent itemInfoComp = (ItemInfoComponent) component;
                reason = itemInfoComp.getFields().getString(
                        "reason");
                // Only the first matching item-info component is consulted.
                break;
            }
        }
        return reason;
    }

}
