/*
 * Drives the live detail screen: it fetches a match schedule JSON by URL, parses its data.list
 * into ESportsScheduleModel objects, caches them through MemoryDateUtil and hands them to the
 * attached ILiveDetailView. It also asks AdBo for top-bar VIP text and top-bar ad data, and pulls
 * two image ads from the ad engine, pushing each result back through a view callback. Listener and
 * observer callbacks check getMvpView() for null before use. The ad loaders call the view
 * directly, so the view must be attached when they are invoked.
 */
package com.nornezo.cs.mvp.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.com.nornezo.esports.R;

import com.google.gson.reflect.TypeToken;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.bo.AdBo;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.model.VipMsgModel;
import com.nornezo.cs.mvp.IView.ILiveDetailView;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LiveDetailPresenter extends BasePresenter<ILiveDetailView> {

    /**
     * An empty or null URL returns without a request, so the view gets neither a success nor a
     * failure callback.
     */
    public void dataFetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DataFetchListener.JsonListener jsonListener = new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String msg, JSONObject json) {
                // A nonzero code here comes from the fetch module itself. It goes straight to the
                // view with its message and skips the finishing check that the success path uses.
                if (code != 0) {
                    if (getMvpView() != null) {
                        getMvpView().loadDataFailed(code, msg);
                    }
                    return;
                }
                // Parsing runs only while the view is attached and not finishing, so a response
                // that arrives after the screen closes is dropped with no callback.
                if (getMvpView() != null && !getMvpView().uiIsFinishing()) {
                    try {
                        int code2 = json.getInt("code");
                        // The body carries its own status and only 200 counts as success. Any
                        // other value is logged and sent to the view as the failure code in place
                        // of the fetch code.
                        if (code2 == 200) {
                            //json解析
                            Type listType = new TypeToken<List<ESportsScheduleModel>>() {
                            }.getType();
                            // If data is missing, getJSONObject throws. If list is missing,
                            // optJSONArray yields null and toString throws. Either way the catch
                            // reports failure with the fetch code, which is 0 at this point.
                            String channelMenuData = json.getJSONObject("data").optJSONArray("list").toString();
                            List<ESportsScheduleModel> dataList = JsonUtil.fromJson(channelMenuData, listType);
                            // The list is cached before the view is told, so code reacting to
                            // loadDataSuccess can already read it from MemoryDateUtil.
                            MemoryDateUtil.setmMatchList(dataList);
                            getMvpView().loadDataSuccess(dataList);
                        } else {
                            WLog.e("", "code = " + json.getInt("code"));
                            getMvpView().loadDataFailed(json.getInt("code"), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().loadDataFailed(code, msg);
                    }
                }
            }
        };
        DataFetchModule.getInstance().fetchJsonGet(url, jsonListener);
    }

    public void queryTopBarVipMsg() {
        AdBo.queryTopBarVipInfo(new BaseDefaultObserver() {

            @Override
            public void onSuccess(Object data) {
                VipMsgModel vipBean = (VipMsgModel) data;
                handleVipMsg(vipBean);
            }

            public void handleVipMsg(VipMsgModel model) {
                // Each message is checked on its own. A response with only vipmessage updates just
                // the description, and one with both fires both callbacks.
                if (!TextUtils.isEmpty(model.getMessage()) && getMvpView() != null) {
                    getMvpView().notifyTopBarVipInfoSucess(model.getMessage());
                }
                if (!TextUtils.isEmpty(model.getVipmessage()) && getMvpView() != null) {
                    getMvpView().notifyDescriptionVipInfoSucess(model.getVipmessage());
                }
            }

        });
    }

    public void queryTopBarAdInfo() {
        AdBo.queryTopBarAdInfo(new BaseDefaultObserver() {

            @Override
            public void onSuccess(Object data) {
                TopBarAdModel bean = (TopBarAdModel) data;
                handleTopBarAd(bean);
            }

            public void handleTopBarAd(TopBarAdModel bean) {
                if (getMvpView() != null && bean != null) {
                    getMvpView().notifyTopBarAdInfoSucess(bean);
                }
            }

        });
    }

    public void loadAdData(AdViewListener listener) {
        WasuAdEngine.getInstance().removeDirectP();
        // The ad view comes back as the return value rather than through the listener, and a null
        // return is reported as loadAdFailed.
        AdView adView = WasuAdEngine.getInstance().getImageAd(2502, R.drawable.default_wasu_bg, true,
                null, false, listener);
        if (adView != null) {
            getMvpView().loadAdSuccess(adView);
        } else {
            getMvpView().loadAdFailed();
        }
    }

    public void loadSmallAdData(AdViewListener listener) {
        WasuAdEngine.getInstance().removeDirectP();
        // Same flow as loadAdData, but a different id is passed to getImageAd and the result goes
        // to the small-ad view callbacks.
        AdView adView = WasuAdEngine.getInstance().getImageAd(2520, R.drawable.default_wasu_bg, true,
                null, false, listener);
        if (adView != null) {
            getMvpView().loadSmallAdSuccess(adView);
        } else {
            getMvpView().loadSmallAdFailed();
        }
    }

    //获取版本号
    public String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // throws, the empty string set above is returned.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }
}
