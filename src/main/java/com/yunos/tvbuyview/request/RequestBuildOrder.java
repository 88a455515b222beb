/*
 * Turns a BuildOrderRequestBo into the parameters of a buildOrder POST that needs login. Optional
 * ids are added only when non-empty, and settlement-alone orders add the buy parameter. exParams
 * always carries coVersion and coupon; when it holds a TvTaoEx object, that object also gets the
 * app key, model, analytics type and program, device id, a fixed source and a cart flag.
 * Item-level fields are sent only for buy-now orders.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.DeviceUtil;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.yunos.tvbuyview.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuildOrder extends NetworkRequest {
	private BuildOrderRequestBo mBuildOrderRequestBo;
	
	public RequestBuildOrder(BuildOrderRequestBo bo,String appkey,String model) {
		mBuildOrderRequestBo = bo;
		
		apiName = "mtop.trade.buildOrder";
		apiVersion = "3.0";
		needLogin = true;
		isPost = true;
		needWua = false;
		needAuth = true;		
		paramMap = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(mBuildOrderRequestBo.getDeliveryId())){
			paramMap.put("deliveryId", mBuildOrderRequestBo.getDeliveryId());
		}
		if(!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())){
			paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
		}
		if(mBuildOrderRequestBo.isSettlementAlone()){
			paramMap.put("isSettlementAlone", "true");
			paramMap.put("buyParam", mBuildOrderRequestBo.getBuyParam());
		}else{
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())){
				paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
			}
		}
		String exParams = mBuildOrderRequestBo.getExtParams();
		if(TextUtils.isEmpty(exParams)){
			// With no extra params, a fixed JSON holding only coVersion "2.0" and coupon "true" is
			// sent.
			exParams = "{\"coVersion\":\"2.0\",\"coupon\":\"true\"}";
		}else{
			try {
				JSONObject jobj = new JSONObject(exParams);
				jobj.put("coVersion", "2.0");
				jobj.put("coupon", "true");
				if(jobj.has("TvTaoEx")){
					JSONObject tvtaoObj = jobj.getJSONObject("TvTaoEx");
					if(!TextUtils.isEmpty(appkey))
						tvtaoObj.put("appkey", appkey);
					if(!TextUtils.isEmpty(model))
						tvtaoObj.put("model", model);
					tvtaoObj.put("type", UTAnalyUtils.Type);
					tvtaoObj.put("programName", UTAnalyUtils.ProgramName);
					tvtaoObj.put("deviceId", DeviceUtil.getStbID());
					tvtaoObj.put("source", "边看边买sdk");
					// getFrom() must not be null here. "cart" gives cartFlag "1"; any other value
					// gives "0".
					tvtaoObj.put("cartFlag", mBuildOrderRequestBo.getFrom().equals("cart")?"1":"0");
				}
				exParams = jobj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		paramMap.put("exParams", exParams);
		// buyNow is always sent, as the string "true" or "false".
		paramMap.put("buyNow", String.valueOf(mBuildOrderRequestBo.isBuyNow()));		
		if(mBuildOrderRequestBo.isBuyNow()){
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getItemId())){
				paramMap.put("itemId", mBuildOrderRequestBo.getItemId());
			}
			// quantity is always sent for buy-now orders, even when the other item fields are
			// empty.
			paramMap.put("quantity", String.valueOf(mBuildOrderRequestBo.getQuantity()));
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuId())){
				paramMap.put("skuId", mBuildOrderRequestBo.getSkuId());
			}
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getServiceId())){
				paramMap.put("serviceId", mBuildOrderRequestBo.getServiceId());
			}
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getActivityId())){
				paramMap.put("activityId", mBuildOrderRequestBo.getActivityId());
			}
			if(!TextUtils.isEmpty(mBuildOrderRequestBo.getTgKey())){
				paramMap.put("tgKey", mBuildOrderRequestBo.getTgKey());
			}
		}
		requestType = this.hashCode();
	}
}
