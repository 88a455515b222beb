/*
 * Answers page scripts' questions about the device and app, and lets a page step back, close its
 * dialog or finish its Activity. Navigation acts on the stored WebView and Context. Because
 * isOpenedByAction returns true, goToHome finishes the Activity whenever the context is one.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;

/**
 * 该类主要用于终端设备相关的功能
 */
public class WR_Term {
    private Context context;
    private WebView webView;
    private Dialog dialog;

    public WR_Term(Context context, WebView webView) {
        super();
        this.context = context;
        this.webView = webView;
    }

    public WR_Term(Context context, WebView webView, Dialog dialog){
    	this.context = context;
    	this.webView = webView;
    	this.dialog = dialog;
    }

    /**
     * 获取tvid
     */
    @JavascriptInterface
    public String getTVID(){
        return AuthSDK.getInstance().getValue("tvid");
    }
    
    /**
     * 回退
     */
    @JavascriptInterface
    public void goBack(){
    	// Bridge methods run off the UI thread, so the back step is posted to the main looper,
    	// where WebView calls must run.
    	new Handler(Looper.getMainLooper()).post(() -> webView.goBack());
    }
    
    /**
     * 跳转到首页
     */
    @JavascriptInterface
    public void goToHome(){
    	// Does nothing when the context is not an Activity.
    	if(context instanceof Activity){
    		Activity activity = (Activity) context;
            if(isOpenedByAction()){
                activity.finish();
            }
		}
    }

    /**
     * 关闭当前网页：有对话框时关闭对话框，否则关闭Activity
     */
    @JavascriptInterface
    public void closePage(){
        WLog.d("WR_Term", "closePage");
        // A dialog, when one was given, is dismissed instead of finishing the Activity.
        if(dialog != null)  { 
            dialog.dismiss(); 
        }else
	    	if(context instanceof Activity){
	    		((Activity) context).finish();
			}
    }

    @JavascriptInterface
    public String getSoftAppVer() {
        String appVer = null;

        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes the text "null"; a missing package leaves appVer null.
            appVer = String.valueOf(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVer;
    }

    @JavascriptInterface
    public String getSDKVersion() {
        // API level as decimal text, e.g. "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 外接模块是否正常打开页面
     * @return true: 正常打开;false：跳转页面打开
     */
    @JavascriptInterface
    public boolean isOpenedByAction(){
    	return true; //默认关闭页面
    }

    /**
     * Both callbacks accept the result and do nothing with it.
     */
    @JavascriptInterface
    public void callback_alipay(boolean status) {
    }

    @JavascriptInterface
    public void onQRResult(boolean status) {
    }
}
