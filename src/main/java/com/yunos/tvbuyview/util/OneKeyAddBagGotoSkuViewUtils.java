/*
 * Decides whether a product detail result may open the SKU dialog for a one-key add-to-cart, or
 * else shows the add-to-cart failure message through an InnerDirectAction. gotoSkuView classifies
 * the product with getGoodType. A product whose unit is null and whose trade redirect URL contains
 * "trip" goes through an asynchronous mtop request; its JSON is parsed into a FeiZhuBean and
 * judged by gotoSkuViewFromFeiZhu. Other products open the dialog only when the unit's cartEnable
 * text is "true". The shared singleton keeps the last action and the last computed type in fields,
 * so every caller reads and overwrites the same state.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.FeiZhuBean;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.model.Unit;
import com.yunos.tvbuyview.request.RequestFeizhu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:一键加车，转sku
 */

public class OneKeyAddBagGotoSkuViewUtils {

    private   String TAG=OneKeyAddBagGotoSkuViewUtils.class.getSimpleName();

    private InnerDirectAction mAction;
    private static OneKeyAddBagGotoSkuViewUtils mOneKeyAddBagGotoSkuViewUtils;
    /**
     * Holds the result of the most recent getGoodType call and is kept between calls; when the
     * unit is null and the redirect URL lacks "trip", getGoodType returns this previous value
     * unchanged.
     */
    private int GOOD_TYPE=0;
    // 预售
    private int preSale=1;
    //聚划算
    private int jhs=2;
    //抢购
    private int qianggou=3;
    //飞猪类型
    private int feizhu=4;
    //话费充值
    private int huafeichongzhi=5;

    /**
     * Created on the first call and reused afterwards, so mAction and GOOD_TYPE are shared by all
     * callers.
     */
    public static OneKeyAddBagGotoSkuViewUtils getInstance(){
        if(mOneKeyAddBagGotoSkuViewUtils==null){
            mOneKeyAddBagGotoSkuViewUtils=new OneKeyAddBagGotoSkuViewUtils();
        }
        return  mOneKeyAddBagGotoSkuViewUtils;
    }


    /**
     * Also stores the action in mAction; without an action or context it falls back to the inline
     * text instead of the string resource.
     */
    public String getErrorMsg(InnerDirectAction action){
        mAction=action;
        if(mAction!=null&&mAction.getContext()!=null){
            return  mAction.getContext().getResources().getString(R.string.one_key_add_bag_fail);
        }
        return  "抱歉，该宝贝未能加入购物车";
    }


    /**
     * 监测是否需要跳转sku界面
     */
    public void gotoSkuView(TBDetailResultV6 detailV6Bean, InnerDirectAction action) {
       // The action must be non-null, because even the null-bean branch reports through it.
       mAction=action;
        if (detailV6Bean == null ) {
            mAction.showMessage(0, getErrorMsg(action));
            return ;
        }
        Unit unit = DetailV6Utils.getUnit(detailV6Bean);
        GOOD_TYPE = getGoodType(unit, detailV6Bean.getData());
        // The trip branch returns before any message is shown; the result arrives later through
        // the request callbacks.
        if (GOOD_TYPE == feizhu) {
            setFeiZhu(detailV6Bean,action);
        } else {
            // Presale and recharge goods always fail here, while jhs, qianggou and type 0 fall
            // through to the cartEnable check.
            if (GOOD_TYPE == preSale) {
                mAction.showMessage(0, getErrorMsg(action));
            }else if(GOOD_TYPE==huafeichongzhi){
                mAction.showMessage(0, getErrorMsg(action));
            } else if (unit != null && unit.getTrade() != null && unit.getTrade().getCartEnable()!=null&&unit.getTrade().getCartEnable().equals("false")) {
                mAction.showMessage(0, getErrorMsg(action));
            }else if(unit != null && unit.getTrade() != null &&unit.getTrade().getCartEnable()!=null&&unit.getTrade().getCartEnable().equals("true")){
                UTDetailAnalyUtil.utOneKeyAddBagToSkuClick();
                // Records the click event before opening the SKU dialog.
                mAction.showSkuDialog(57);
            } else{
                mAction.showMessage(0, getErrorMsg(action));
            }
        }
    }





    /**
     * 根据商品信息判断商品类型
     */
    private int getGoodType(Unit unit,TBDetailResultV6.DataBean data){
        // The checks run in order, so a product carrying both jhs and presale data counts as jhs,
        // and a recharge title only counts when no vertical marker matched; for example, a title
        // containing "话费" with no vertical data gives 5.
        if(unit!=null){
            Unit.VerticalBean vertical=unit.getVertical();
            Unit.ItemBean item= unit.getItem();
            // 聚划算商品
            if(vertical!=null&&vertical.getJhs()!=null){
                GOOD_TYPE=jhs;
            }else if(vertical!=null&&vertical.getPresale()!=null){
                //预售物品
                GOOD_TYPE=preSale;
            }else if(vertical!=null&&vertical.getQianggou()!=null){
                GOOD_TYPE=qianggou;
            }else if(item!=null&&item.getTitle()!=null&&(item.getTitle().contains("充值")||item.getTitle().contains("话费"))){
                GOOD_TYPE=huafeichongzhi;
            }else{
                GOOD_TYPE=0;
            }
         return  GOOD_TYPE;
        }else{
            // data is dereferenced here, so it must be non-null whenever unit is null.
            if(data.getTrade()!=null&&data.getTrade().getRedirectUrl()!=null&&data.getTrade().getRedirectUrl().contains("trip")){
                GOOD_TYPE=feizhu;
                return feizhu;
            }
            return  GOOD_TYPE;
        }
    }

    /**
     * 请求飞猪商品信息
     * @param detailV6Bean
     */
     private void setFeiZhu(TBDetailResultV6 detailV6Bean, final InnerDirectAction action){
         AlibcMtop alibcMtop= AlibcMtop.getInstance();

         // Needs getData().getItem() to be non-null; the item id is the only input to the request.
         RequestFeizhu requestFeizhu=new RequestFeizhu(detailV6Bean.getData().getItem().getItemId());
         // Both callbacks report through the action parameter captured here, not through mAction,
         // so a later gotoSkuView call on the singleton does not redirect this result.
         alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
             @Override
             public void onSuccess(int i, NetworkResponse networkResponse) {
                 String jsonStr=networkResponse.jsonData;
                 // A null or empty body counts as a failure, the same as onError.
                 if(!TextUtils.isEmpty(jsonStr)){
                     FeiZhuBean feiZhuBean= resolveFeiZhu(jsonStr);
                     gotoSkuViewFromFeiZhu(feiZhuBean,action);

                 }else{
                     // The callbacks report through the action passed here.
                     action.showMessage(0, getErrorMsg(action));
                 }
             }

             @Override
             public void onError(int i, NetworkResponse networkResponse) {
                 action.showMessage(0, getErrorMsg(action));
             }
         }, requestFeizhu);
     }

    /**
     * 解析飞猪
     * @param feizhuStr
     * @return
     */
    private FeiZhuBean resolveFeiZhu(String feizhuStr) {

        FeiZhuBean feiZhuBean = new FeiZhuBean();
        // The three steps run in order and a JSONException stops the rest, so fields filled by
        // earlier steps stay set when the fallback runs.
        try {
            //配置销量
            resolveFeiZhuSoldNum(feizhuStr, feiZhuBean);
            //配置服务
            resolveFeiZhuService(feizhuStr, feiZhuBean);
            //配置底部购买文字和购物车文字
            JSONObject obj = new JSONObject(feizhuStr);
            resolveFeiZhuText(obj, feiZhuBean);
        } catch (JSONException e) {
            // The fallback fills prices, sold count, buy text and services again through JsonUtil
            // lookups on the jhs, title and services sections; any exception there is only
            // printed.
            try {
                //解析聚划算
                feiZhuBean.setNewPrice(JsonUtil.getString(feizhuStr, "jhs", "data", "started", "price"));
                feiZhuBean.setOldPrice(JsonUtil.getString(feizhuStr, "jhs", "data", "started", "originalPrice"));
                feiZhuBean.setSoldCount(JsonUtil.getString(feizhuStr, "jhs", "data", "started", "sold"));
                feiZhuBean.setBuyText(JsonUtil.getString(feizhuStr, "title", "data", "itemTitle"));
                //服务
                feiZhuBean.setService(JsonUtil.getStringList(feizhuStr, "services", "data", "cells", "title"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // The bean is returned even when both parsing routes failed, carrying whatever fields were
        // set before the failure.
        return feiZhuBean;
    }

    /**
     * 解析飞猪销量和价格
     *
     * @param str
     * @param bean
     */
    private void resolveFeiZhuSoldNum(String str, FeiZhuBean bean) throws JSONException {
        JSONObject price2 = new JSONObject(str);
        // Requires price.data.aidedPrice.extra; any missing key throws JSONException to
        // resolveFeiZhu, skipping the later steps.
        JSONObject data = price2.getJSONObject("price").getJSONObject("data");
        JSONObject aidedPrice = data.getJSONObject("aidedPrice");
        JSONArray extra = aidedPrice.getJSONArray("extra");
        // Only the first extra entry's content is used; a format getSoldCount cannot split throws
        // ArrayIndexOutOfBoundsException, which is caught here so the price steps still run.
        if (extra.length() != 0) {
            try {
                String soldCount = ((JSONObject) extra.get(0)).optString("content");
                soldCount = getSoldCount(soldCount);
                bean.setSoldCount(soldCount);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (aidedPrice.has("price") && aidedPrice.getString("price") != null) {
            String s = aidedPrice.getString("price");
            if (s != null) {
                bean.setOldPrice(s);
            }
        } else {
            // A missing aidedPrice price leaves the old price empty rather than unset.
            bean.setOldPrice("");
        }

        if (data.has("mainPrice") && data.getJSONObject("mainPrice") != null) {
            String price1 = data.getJSONObject("mainPrice").getString("price");
            if (price1 != null) {
                bean.setNewPrice(price1);
                TvBuyLog.e("GoodType.FEIZHU price3", price1);
            }
        } else {
            // A missing mainPrice leaves the new price empty.
            bean.setNewPrice("");
        }

    }

    /**
     * 解析 飞猪 服务
     *
     * @param str
     * @param bean
     */
    private void resolveFeiZhuService(String str, FeiZhuBean bean) throws JSONException {
        JSONObject objest = new JSONObject(str);
        JSONObject service2 = objest.getJSONObject("services");
        // Requires services.data.cells; a cell that is not an object or lacks a title is skipped
        // on its own without stopping the loop.
        JSONArray array = service2.getJSONObject("data").getJSONArray("cells");
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject objString = (JSONObject) array.get(i);
                String string = objString.getString("title");
                strings.add(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list replaces the service field even when it is empty.
        bean.setService(strings);
    }

    /**
     * 提取销量
     *
     * @param str
     * @return
     */
    private String getSoldCount(String str) {
        // For "月售1,234笔" the first split gives "1,234笔", the second gives "1,234", and the commas
        // are dropped to give "1234"; text without "月售" has no index 1 and throws.
        String soldCount = str.split("月售")[1];
        String soldNumber[] = soldCount.split("笔");
        String s = "";
        if (soldNumber[0].contains(",")) {
            String soldNumber2[] = soldNumber[0].split(",");
            for (int i = 0; i < soldNumber2.length; i++) {
                s = s + soldNumber2[i];
            }
            soldCount = s;

        } else {
            soldCount = soldNumber[0];

        }

        return soldCount;
    }


    /**
     * 解析底部购买‘立即购买’与 '加入购物车'文字
     *
     * @param obj
     * @param feiZhuBean
     * @throws JSONException
     */
    private void resolveFeiZhuText(JSONObject obj, FeiZhuBean feiZhuBean) throws JSONException {
        // Without buyBanner both texts stay unset; with it, both buyButtonDesc and carDesc must
        // exist or getString throws to resolveFeiZhu.
        if (obj.has("buyBanner")) {
            JSONObject buyBanner = obj.getJSONObject("buyBanner");
            if (buyBanner != null) {
                JSONObject data = buyBanner.getJSONObject("data");
                String buyButtonDesc = data.getString("buyButtonDesc");
                String carDesc = data.getString("carDesc");
                // Empty descriptions do not overwrite whatever text the bean already holds.
                if (!buyButtonDesc.equals("")) {
                    feiZhuBean.setBuyText(buyButtonDesc);
                }
                if (!carDesc.equals("")) {
                    feiZhuBean.setCartText(carDesc);
                }
            }
        }
    }

    /**
     * Opens the SKU dialog only when the buy text is exactly "true"; any other text, or a null
     * bean or text, shows the failure message.
     */
    private void  gotoSkuViewFromFeiZhu(FeiZhuBean feiZhuBean,InnerDirectAction action){
        if(feiZhuBean!=null&&feiZhuBean.getBuyText()!=null){
           if(feiZhuBean.getBuyText().equals("true")){
               UTDetailAnalyUtil.utOneKeyAddBagToSkuClick();
               action.showSkuDialog(57);
           }else {
               action.showMessage(0, getErrorMsg(action));
           }
        }else {
            action.showMessage(0, getErrorMsg(action));
        }

    }


}
