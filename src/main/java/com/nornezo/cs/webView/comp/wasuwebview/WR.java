/*
 * Opens screens and other apps for page scripts by building intents: a detail view for a URL, the
 * collection and history screens by custom action, and any app described by a JSON object. Each
 * call starts its intent on the stored context and catches failures, so nothing is thrown back to
 * the page. A page's startApk call is handed to the own-page check, which runs a copy of this
 * object that has no view.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nornezo.module.log.WLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 供网页调用的跳转接口，用于打开详情、收藏、历史以及启动外部apk
 */
public class WR {
	/**上次跳转的时间**/
	private long lastOpenTime;
	 
    private Context context;
    /**
     * Set for the instance pages call; startApk treats a null view as the copy allowed to launch
     * directly.
     */
    private WebView webView;
     
    public WR(Context ctx, WebView webView){
    	this.context = ctx;
    	this.webView = webView;
    }
  
    @JavascriptInterface
    public void openDetail(String str){
    	try {
			long currentTime = System.currentTimeMillis();
	    	// Opens at most once per second: with calls at 5000, 5800 and 6100 ms only the first
	    	// and last open, because lastOpenTime moves only when an intent starts.
	    	if (this.lastOpenTime == 0 || (currentTime - this.lastOpenTime) > 1000) {
	    		this.lastOpenTime = currentTime;
	    		Intent intent = new Intent();
	    		intent.setAction("android.intent.action.VIEW");    
	    		Uri content_url = Uri.parse(str);   
	    		intent.setData(content_url);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		this.context.startActivity(intent);
	    	}
    	} catch (Exception e) {
    		e.toString();
    	}
    }
	
	/**
	 * 打开收藏夹
	 */
	@JavascriptInterface
	public void openCollection() {
		try {
			Intent intent = new Intent("com.wasutv.action.opencollection");
			context.startActivity(intent);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * 打开历史播单
	 */
	@JavascriptInterface
	public void openHistory() {
		try {
			Intent intent= new Intent("com.wasutv.action.openhistory");
			context.startActivity(intent);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * JS方法，启动apk。 
	 * <br> 参数为一个json对象, 
	 * <br>
	 * 1. actionName：apk的action
	 * <br>
	 * 2. packageName：apk的包名
	 * <br>
	 * 3. 其余的键值作为intent中的捆绑数据。
	 * <br>
	 *  如果actionName和packageName都有，intent.setComponent (packageName, actionName);
	 * <br>
	 *	如果只有actionName，无packageName，intent.setAction (actionName)
	 * <br>
	 * 如果只有packageName，无actionName，intent = packageManager.getLaunchIntentForPackage (packageName)
	 * <br>
	 * A page's call acts only while the view shows a page of the app's own servers, checked on the UI thread.
	 * @param str
	 */
	@JavascriptInterface
	public void startApk(String str){
		if (webView != null) { // a page's call
			// The runnable builds a second WR with a null view, so its startApk skips this branch
			// and goes straight to parsing and launching.
			com.nornezo.cs.jsobject.WR.onOwnPage(webView, () -> new WR(context, null).startApk(str));
			return;
		}
		try {	
			
			JSONObject jsObj = new JSONObject(str);
			String actionName = jsObj.optString("actionName");
			String packageName = jsObj.optString("packageName");
			
			//将字符串类型class转换为intent类型并启动
			Intent intent;
			// With both names, the action string is used as the component's class name;
			// packageName p with actionName p.Main starts p/p.Main.
			if(!TextUtils.isEmpty(actionName)&&!TextUtils.isEmpty(packageName)){
				intent=new Intent();
				ComponentName componet = new ComponentName(packageName, actionName);
				intent.setComponent(componet);
			}else if(!TextUtils.isEmpty(actionName)){
				intent=new Intent(actionName);
			}else if(!TextUtils.isEmpty(packageName)){
				// Null when the package has no launch entry; the putExtra below then throws and
				// the catch logs it.
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			}else{
				intent=new Intent(Intent.ACTION_VIEW);
			}
			Iterator<String> iterator = jsObj.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				// Every other key becomes a string extra, so {"packageName":"p","id":7} adds extra
				// id="7".
				if("actionName".equals(key) || "packageName".equals(key)) continue;
				intent.putExtra(key, jsObj.getString(key));
			}
			
			context.startActivity(intent);
		} catch (Exception e) {
			e.toString();
			WLog.e("WR", e.getMessage());
		}	
	}
}
