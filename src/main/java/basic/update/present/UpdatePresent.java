/*
 * Singleton module that asks a server whether the app needs an update and, if so, downloads the
 * install package. init must succeed first, because checkWhetherNeedUpdate returns silently until
 * the module is marked initialised. The response listener parses the reply, stores the save name,
 * message and type in ApkPathManager, and starts a RemindTask through doFetchApkFile.
 * FetchTaskListener then clears the static taskRunning flag and calls the view chosen by the
 * stored updateType. The fields view, updateType and taskRunning are shared between the request
 * callback and the download callbacks.
 */
package basic.update.present;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import basic.api.API_UPDATE;
import basic.update.ApkPathManager;
import basic.update.UpdateUtil;
import basic.update.model.UpdateInfo;
import basic.update.task.IUpdateTaskListener;
import basic.update.task.RemindTask;
import basic.update.view.IUpdateView;

import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.systeminfo.AppInfo;
import cn.com.nornezo.main.systeminfo.SystemInfo;

import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.module.IModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 应用升级方法管理类
 */
public class UpdatePresent extends IModule implements IUpdatePresent{

    private static UpdatePresent instance;
    private static String logTag = "UpdatePresent";
    
    /**
     * Only FetchTaskListener changes this flag; while it is true, checkWhetherNeedUpdate shows a
     * toast instead of sending a new request.
     */
    private static boolean taskRunning = false;//安装文件下载任务是否正在执行
    private String channel;
    private RequestParams requestParams;
    private RequestParams.RequestListener responseListener;
    private IUpdateView view = null;
    /**
     * Written by the response listener and read later by FetchTaskListener.onTaskSuccess, so it
     * holds the type from the most recent server reply.
     */
    private String updateType = null;
    private Toast toast = null;
    
    /**
     * A single listener instance serves every download task started by this object.
     */
    private FetchTaskListener fetchListener = new FetchTaskListener(); 
    
	private UpdatePresent(){ }

	/**
	 * @return 
	 *          升级管理类实例. 
	 *          通过双层if的方法 保证线程安全性
	 */
	public static UpdatePresent getInstance(){
		// The outer check skips locking once the instance exists; the inner check stops a thread
		// that waited on the lock from building a second instance.
		if (instance == null) {
			synchronized (UpdatePresent.class) {
				if (instance == null) {
					instance = new UpdatePresent();
				}
			}
		}
		return instance;
	}
	

	/**
	 * @param context - @see IModule#getContext
	 *                  应用启动场景 
	 * @param appKey  - 无效字段
	 * @param channel - 渠道号
     */
	public void init(Context context, String appKey, String channel) {
		
	    // A repeated call is ignored, so the first context and channel stay in use. A null
	    // argument leaves the module uninitialised and makes later checks do nothing.
	    if (isInited()){
	        return;
	    }
	    
	    if (context == null){
	        return;
	    }
	    
	    if (appKey == null){
	        return;
	    }
	    
	    if (channel == null){
	        return;
	    }
	    
	    this.setContext(context);
	    this.channel = channel;
	    // Downloaded packages are written under the app's private files directory.
	    ApkPathManager.getsInstance().setSavePath(getContext().getFilesDir());
	    this.setInited(true);
	}

	/**
	 * @see IUpdatePresent#checkWhetherNeedUpdate(IUpdateView)
	 */
    @Override
    public void checkWhetherNeedUpdate(IUpdateView view) {
    	
        if (!isInited()){
            return;
        }
        
        // The field is replaced on each call, and callbacks read it when they fire, so they report
        // to the latest view passed in.
        this.view = view;
        
        if (!taskRunning){
        	
        	//连接服务器，检测应用是否需要升级
        	if(responseListener == null){
        		
        		responseListener = new RequestParams.RequestListener() {		
					@Override
					public boolean onResponse(int result, String response, int flags,
							Object obj) {
						
						// A non-zero result is treated as a failure: it is logged and reported,
						// and the view is not told.
						if(result != 0){
								//上报升级异常
							Set<Map.Entry<String, String>> exceptions = collectReportInfo(result).entrySet();
							WLog.e(logTag,exceptions.toString());
							reportUpdateException(exceptions);	
							
						}else{	
							if(response == null){
								WLog.e(logTag, "update api return null ");
								UpdatePresent.this.view.showApkUpdateFailedUI();
								return false;
							}

							WLog.i(logTag, "<<<<<<<<<< =<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ");
							WLog.i(logTag, "" + response);
							WLog.i(logTag, "<<<<<<<<<< =<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ");
							
							Map<String, String> map = UpdateUtil.parseResponse(response);
							String apkDownloadUrl = map.get(UpdateInfo.UPDATEURL);
							String newApkVersion = map.get(UpdateInfo.UPDATEVERSION);
							String serverMsg = map.get(UpdateInfo.UPDATEINFO);
							updateType = map.get(UpdateInfo.NEEDUPDATE);

							boolean shouldDoNoitfyUpdate = UpdateUtil.shouldDoNotifyUpdate();
							// For example, a version of "2.1" gives the save name "version_2.1"; a
							// missing version gives "version_null".
							ApkPathManager.getsInstance().setSaveName("version_" + newApkVersion);
							ApkPathManager.getsInstance().setServerMsg(serverMsg);
							ApkPathManager.getsInstance().setUpdateType(updateType);

							WLog.i(logTag, "apkDownloadUrl = " + apkDownloadUrl);
							WLog.i(logTag, "newApkVersion = " + newApkVersion);
							WLog.i(logTag, "serverMsg = " + serverMsg);
							WLog.i(logTag, "updateType = " + updateType);
							WLog.i(logTag, "shouldDoNoitfyUpdate = " + shouldDoNoitfyUpdate);

							// A reply without an update type changes no UI.
							if(updateType != null){
									
								// "0" shows the no-update UI, "2" always downloads, and "1"
								// downloads only when UpdateUtil allows notifying. Any other value
								// does nothing.
								switch (updateType) {
									case "0":
										UpdatePresent.this.view.showNoNeedUpdateUi();
										break;
									case "2":
										Toast.makeText(getContext(), "正在执行升级操作,请耐心等待5分钟", Toast.LENGTH_LONG).show();
										doFetchApkFile(apkDownloadUrl);
										break;
									case "1":
										if (shouldDoNoitfyUpdate) {
											Toast.makeText(getContext(), "正在执行升级操作,请等待5分钟", Toast.LENGTH_LONG).show();
											doFetchApkFile(apkDownloadUrl);
										} else {
											WLog.i(logTag, "receive notify update commond,but shold not notify user ");
										}
									   break;
								}
							}
						}

						return false;
					}};  
        	}
        	
    		// The request, and so its body built from the context and channel, is created once and
    		// reused by every later check.
    		if (requestParams == null){
    			
        		try{
					requestParams = new RequestParams(1, API_UPDATE.API_URL_UPDATE, null, 
							UpdateUtil.composeRequestBody(getContext(), channel).getBytes("UTF-8"), responseListener);
        		}catch(UnsupportedEncodingException e){
        			e.printStackTrace();
        		}
               
        		requestParams.setRequestPolicy(60000, 3);
        	}
        
        	// A new request is queued on every call that gets here.
        	HttpRequestModule.getInstance().addTask(requestParams);
        }else{
            
        	// One toast is created on first use and shown again on each later call that finds a
        	// download running.
        	if (toast == null){
        		toast = Toast.makeText(getContext(), "正在更新安装文件,请稍后......", Toast.LENGTH_LONG);
        	}
        	
            toast.show();
        }
        
    }
	
	
	/**
	 *
	 * @param apkUrl 远程安装包文件地址
     */
    @Override
    public void doFetchApkFile(String apkUrl){
    	
    	// A null or empty URL starts no task and leaves taskRunning unchanged.
    	if(!TextUtils.isEmpty(apkUrl)){
    		WLog.i(logTag, "doFetchApkFile = " + apkUrl);
    		new RemindTask(getContext(),fetchListener).execute(apkUrl);
    	}else{
    		Toast.makeText(getContext(), "apkUrl can not be found", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     *  收集异常上报信息
     */
    private HashMap<String,String> collectReportInfo(int result){
        // Builds a map with three keys: app info, system info, and the error text mapped from the
        // request result code.
        AppInfo appInfo = new AppInfo(getContext());
        ArrayList<String> appinfo = (ArrayList<String>) appInfo.getAppInfo();
        ArrayList<String> sysinfo = (ArrayList<String>) SystemInfo.getSystemInfo();
        HashMap<String,String> map = new HashMap<>();
        map.put("appInfos", appinfo.toString());
        map.put("systemInfos", sysinfo.toString());
        map.put("errorinfo", ErrorMap.mapError(getContext(), result, null));
        WLog.i(logTag, map.toString());
        return map;
    }
    
    /**
     * 升级异常上报 
     */
    private void reportUpdateException(Set<Map.Entry<String, String>> exceptions) {
        
    	// Stores the details in shared preferences and broadcasts them as hand-built text, for
    	// example {"kind":"9000","exception_detail":[...]}, where the detail is the entry set's
    	// toString.
    	if(exceptions != null){
            SharedPreferencesUtils.newInstance().put("update_exception_detail", exceptions.toString());
            
            String receiver = "com.nornezo.ott2phone.update.exception";
            Intent intent = new Intent(receiver);
            StringBuffer sendBuffer = new StringBuffer();
            sendBuffer.append("{");
            sendBuffer.append("\"kind\":");
            sendBuffer.append("\"");
            sendBuffer.append(9000);
            sendBuffer.append("\"");
            sendBuffer.append(",");
            
            sendBuffer.append("\"exception_detail\":");
            sendBuffer.append(exceptions.toString());
            sendBuffer.append("}");
            intent.putExtra("exception", sendBuffer.toString());
            getContext().sendBroadcast(intent);
        }
        
    }

    class FetchTaskListener implements IUpdateTaskListener{
    	
    	//安装文件下载任务开始
		@Override
		public void onTaskStart() {
			
			// Runs on the task's background thread, because RemindTask calls it from
			// doInBackground.
			taskRunning = true;
			WLog.i(logTag, "Fetch APK task start");
		}

    	//安装文件下载任务结束	
		@Override
		public void onTaskSuccess() {
			
			//1-提示升级 2-强制升级
			if(TextUtils.equals("1", updateType)){
				// "1" leads to the notify UI and "2" to the force UI. Any other type shows nothing
				// but still clears the flag.
				view.showNotifyUpdateUI();	
			}else if(TextUtils.equals("2", updateType)){
				view.showForceUpdateUI();
			}
			
			taskRunning = false;
			WLog.i(logTag, "Fetch APK task success");
		}

    	//安装文件下载任务失败
		@Override
		public void onTaskFailed() {
			
			// The flag is cleared before the view is told, so a retry from the failure UI can send
			// a new request.
			taskRunning = false;
			WLog.i(logTag, "Fetch APK task failed");
			view.showApkUpdateFailedUI();
		}

    	
    }


}
