package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.yunos.tvbuyview.model.GoodItem;

import org.json.JSONObject;

/**
 * Audited advert entries: their picture comes from the audit material, and the picture being shown and
 * the entry being clicked are reported to the audit's addresses.
 */
public class AuditUtil {

    public static boolean isNeedAudit(GoodItem.Action action) {
        return action != null && action.needAudit && !TextUtils.isEmpty(action.materialUrl);
    }

    public static void requestMaterial(GoodItem.Action action, OkHttpManager.OnHttpCallBack callBack) {
        OkHttpManager.get(action.materialUrl, callBack);
    }

    /** The picture address in the material answer ("url"), else the entry's own picture. */
    public static String resolveMaterialUrl(GoodItem item, String data) {
        try {
            String url = new JSONObject(data).optString("url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (Exception ignored) {
        }
        return item.getPicUrl();
    }

    public static void requestClick(GoodItem.Action action) {
        if (isNeedAudit(action) && !TextUtils.isEmpty(action.clickUrl)) {
            OkHttpManager.get(action.clickUrl, null);
        }
    }

    public static void requestComplete(GoodItem.Action action) {
        if (isNeedAudit(action) && !TextUtils.isEmpty(action.completeUrl)) {
            OkHttpManager.get(action.completeUrl, null);
        }
    }
}
