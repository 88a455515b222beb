/*
 * Static helpers that send UT page, control and custom hits and let an outside listener observe
 * each one. setModel and utUpdatePage store the model, page type, program name and episode in
 * static fields, shared by every caller. The control and custom hits then add type, programName
 * and model to the caller's map before sending. Each hit resolves the current page name, falling
 * back to PageNameTAG when it is empty, and calls the optional listener before sending to the
 * default tracker.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.Map;

public class UTAnalyUtils {
    /**
     * 页面名和埋点参数中的model字段
     */
    public static String Model = "model";
    public static String CurrentEpisode="";//用户当前选中的剧集
    public static String ProgramName  = "";//用节目名称区分列表
    public static String Type  = "zalriria";//页面类型

    public static final String PageNameTAG="bkbmSDK";
    public static final String ZalriRia="zalriria";
    public static final String PaiLiTao="tvsearch";
    public static final String Customer="customer";
    public static final String ZalriRiaInit="zalriRiaInit";
    public static final String ZalriRiaBanner="zalriRiaBanner";
    public static final String ZalriRiaLive="zalririaLive";

    /**
     * One listener at a time; setting another replaces it and setting null stops notifications.
     */
    public static OnUTNotifyListener mOnUTNotifyListener;

    public static void setModel(String model) {
        Model = model;
    }

    //埋点事件通知外部
    public static interface OnUTNotifyListener{
        public  void utNotifyResult(String pageName,String eventName, Map<String, String> map);
    }

    public static void setOnUTNotifyListener(OnUTNotifyListener onUTNotifyListener){
        mOnUTNotifyListener=onUTNotifyListener;
    }

    /**
     * 页面埋点
     * @param type ：页面类型
     * @param programName ：程序名称
     * @param episodeName ：剧集名称
     */
    public static void utUpdatePage(Context context, String type, String programName, String episodeName) {
        // Type and ProgramName are overwritten even when programName is empty, so later hits then
        // report an empty programName.
        Type=type;
        ProgramName=programName;
        // For example, type zalriria, Model model, programName A and an empty episode give
        // bkbmSDK_zalriria_model_A. An empty part is left out together with its underscore.
        String pageName=PageNameTAG+"_"+Type+"_"+Model;

        if(!android.text.TextUtils.isEmpty(programName)) {
            pageName = pageName + "_" + programName;
            ProgramName=programName;
        }
        if(!android.text.TextUtils.isEmpty(episodeName)){
            CurrentEpisode=episodeName;
            pageName=pageName+"_"+episodeName;
        }
        // Page updates reach the listener with a null event name and null map.
        if(mOnUTNotifyListener!=null){
            mOnUTNotifyListener.utNotifyResult(pageName,null,null);
        }
        // A null context skips the tracker update, but the listener has already been notified.
        if(context!=null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        }
    }



    /**
     * control事件埋点及组装参数
     *
     * @param eventName 事件名称
     */
    public static void utbcContronl(String eventName, Map<String, String> param) {

        String pageName=UTPageHitHelper.getInstance().getCurrentPageName();
        if(android.text.TextUtils.isEmpty(pageName)){
            pageName=PageNameTAG;
        }
        // Joined without a separator, so page "bkbmSDK" and event "_list_p_cart" give
        // "bkbmSDK_list_p_cart".
        final String utmapName=pageName+eventName;
        if(mOnUTNotifyListener!=null){
            // The listener gets the same map object before type, programName and model are put
            // into it below.
            mOnUTNotifyListener.utNotifyResult(pageName,utmapName,param);
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(eventName);
        // param must be non-null and mutable; these keys overwrite any values the caller put under
        // the same names.
        param.put("type", Type);
        param.put("programName", ProgramName);
        //添加model字段
        param.put("model", Model);
        builder.setProperties(param);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

    }


    /**
     * 此接口可以绑定账号
     */
    public static void userLogin(String userNick, String userId) {
        UTAnalytics.getInstance().updateUserAccount(userNick, userId);
    }


    /**
     * 自定义事件的埋点
     * @param eventName
     * @param params
     */
    public static void utCustomHit(String eventName, Map<String, String> params){
        String pageName=UTPageHitHelper.getInstance().getCurrentPageName();

        if(android.text.TextUtils.isEmpty(pageName)){
            pageName=PageNameTAG;
        }
        // Joined with an underscore, so page "bkbmSDK" and event "login" give "bkbmSDK_login"; the
        // listener receives the bare event name instead.
        final String utTag=pageName+"_"+eventName;
        if(mOnUTNotifyListener!=null){
            mOnUTNotifyListener.utNotifyResult(pageName,eventName,params);
        }
        params.put("type", Type);
        params.put("programName", ProgramName);
        //添加model字段
        params.put("model", Model);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(utTag);
        builder.setEventPage(pageName);
        // The duration is a fixed value on every custom hit.
        builder.setDurationOnEvent(2341);
        // Current time and thread id are added as properties before the caller's map is applied.
        builder.setProperty("curent_time", "" + System.currentTimeMillis());
        builder.setProperty("curent_thread", "" + Thread.currentThread().getId());
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面不在前台的处理
     */
    public static void pageDisAppear(){
        String pageName=UTPageHitHelper.getInstance().getCurrentPageName();
        if(android.text.TextUtils.isEmpty(pageName)){
            pageName=PageNameTAG;
        }
        // Uses the same empty-name fallback as the hits above.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
    }



}
