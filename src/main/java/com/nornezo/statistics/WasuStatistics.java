/*
 * Forwards app analytics events to up to four back ends: an Alistatistic instance, a
 * BigDataStatistics instance, an AliOss uploader and a RestfulUpload. One of the two init
 * overloads creates them, based on a bit mask and on credentials or config. A back end field stays
 * null unless its bit is set and its inputs are present, and every forwarding method checks for
 * null before calling. So events sent before init, or to a back end that was not enabled, are
 * dropped silently. The shared staticEbable flag, set through setStaticState, gates nearly every
 * method. setPlayinfo, init and the two empty traffic methods are not gated.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.nornezo.statistics.bigdata.BigDataInfo;
import com.nornezo.statistics.oss.AliOss;
import com.nornezo.statistics.restful.RestfulUpload;

import java.util.Map;

public class WasuStatistics implements IStatistics {

    /**
     * Log tag used by the init overloads when they report which back ends were created.
     */
    private final String TAG = "WasuStatistics";
    /**
     * Holds the Alistatistic instance only after an init call with ALI_OPEN set and usable
     * credentials. While it is null, most event methods below do nothing.
     */
    private Alistatistic aliInstance;
    /**
     * Holds the BigDataStatistics instance. Only login, the BigData* methods, click(String), use
     * and collect(String) reach it.
     */
    private com.nornezo.statistics.bigdata.BigDataStatistics bigDataStatistics;
    /**
     * Only the config-based init assigns this. After the other overload alone, upLoadLogFile,
     * upLoadFile and upLoadLogFileAutoCatch do nothing.
     */
    private AliOss aliOss;
    public static final String DEBUG = "debug";
    public static final String INFO = "info";
    public static final String WARN = "warn";
    public static final String ERROR = "error";
    public static final String VERBOSE = "verbose";
    
    /**
     * Application passed to the most recent init call.
     */
    Application app;
    private static WasuStatistics instance;
    
    public WasuStatistics() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * public constructor can still make separate instances, and each one needs its own init.
     */
    public static WasuStatistics getInstance() {
        if (instance == null) {
            instance = new WasuStatistics();
        }
        return instance;
    }

    /** 不使用任何统计 */
    public static int NONE = 0;

    /** 开启阿里统计 */
    public static int ALI_OPEN = 1 << 0;
    /** 开启Gridsum统计 */
    public static int GRIDSUM_OPEN = 1 << 1;
    /** 开启ZX统计 */
    public static int ZX_OPEN = 1 << 2;
    /** 开启大数据统计 */
    public static int ALIBIGDATA_OPEN = 1 << 3;
    /** 开启上传log文件到阿里云oss */
    public static int ALIOSS_OPEN = 1 << 4;
    /** 开启restful自定义统计上传 */
    public static int RESTFUL = 1 << 5;
    
    /**
     * 
     * @param channel
     * @param app_version
     * @param openItem 开启的统计功能
     */
    public void init(Application app,String appKey, String appSecret,String channel, String app_version, int openItem) {
        // Only the ALI_OPEN and ALIBIGDATA_OPEN bits are read here. Fields are assigned only
        // inside the matching branches, so a later init call without a bit leaves any earlier back
        // end in place.
        this.app = app;
        Log.i(TAG, "init flg="+openItem);
        // A feature is enabled when its bit is fully present in openItem. Example: openItem =
        // ALI_OPEN | ALIBIGDATA_OPEN = 1 | 8 = 9. Then 9 & 1 = 1 enables Ali, 9 & 8 = 8 enables
        // big data, and 9 & 16 = 0 skips OSS.
        if ((ALI_OPEN & openItem) == ALI_OPEN) {
            // TextUtils.isEmpty is true for null or zero-length text, so a missing key or secret
            // leaves aliInstance unchanged.
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                aliInstance = new Alistatistic(app,appKey, appSecret, channel, app_version);
            }
        }
        if ((ALIBIGDATA_OPEN & openItem) == ALIBIGDATA_OPEN) {
            // In this overload the big-data back end is built from the app version and channel
            // rather than from keys.
            bigDataStatistics = new com.nornezo.statistics.bigdata.BigDataStatistics(app, app_version, channel);
        }
    }

    /**
     * 
     * @param openItem 开启的统计功能
     * @param config 各统计的配置(包括ossinfo, 以及oss秘钥)
     */
	public void init(Application app,String appKeyTR, String appSecretTR,int openItem,StatisticsOpenConfig config) {
		// Each branch reads config only when its bit is set. With openItem 0 the config argument
		// is never touched. With any of the four bits set, a null config throws
		// NullPointerException.
		this.app = app;
		// 阿里统计
		if ((ALI_OPEN & openItem) == ALI_OPEN) {
			// A bit set without matching info in config is skipped quietly, apart from the missing
			// "initialized" log line.
			if (config.getAliStatisticsInfo() != null ) {
				AliStatisticsInfo info = config.getAliStatisticsInfo();
				// Here Alistatistic gets the key and secret from AliStatisticsInfo plus the TR
				// pair, instead of the channel and version used by the other overload.
				aliInstance = new Alistatistic(app, info.getAppKey(), info.getAppSecret(),appKeyTR,appSecretTR);
				Log.i(TAG, "阿里统计 initialized");
			}
		}
		// 大数据系统数据上传
		if ((ALIBIGDATA_OPEN & openItem) == ALIBIGDATA_OPEN) {
			if (config.getBigDataInfo() != null) {
				BigDataInfo info = config.getBigDataInfo(); 
				// The TR secret goes in the second argument position and the TR key in the third,
				// followed by the access id and key from BigDataInfo.
				bigDataStatistics = new com.nornezo.statistics.bigdata.BigDataStatistics(app, appSecretTR, appKeyTR, info.getAccess_id(), info.getAccess_key());
				Log.i(TAG, "大数据系统数据上传 initialized");
			}
		}
		// 上传日志信息到阿里云oss
		if ((ALIOSS_OPEN & openItem) == ALIOSS_OPEN) {
			if (config.getOssInfo() != null) {
				// The OSS uploader is tied to the TR key and the OssInfo settings from config.
				aliOss = new AliOss(app, appKeyTR, config.getOssInfo());
				Log.i(TAG, "阿里OSS initialized");
			}
		}
		// 自定义统计上传
		if ((RESTFUL & openItem) == RESTFUL) {
			if (config.getRestfulInfo() != null) {
				// This is the only place restfulUpload is created. The restful copies of events
				// below therefore happen only after this overload has run with RESTFUL set.
				restfulUpload = new RestfulUpload(config.getRestfulInfo(), appKeyTR, appSecretTR);
				Log.i(TAG, "Restful initialized");
			}
		}
	}
	
	/**
	 * Defaults to true. When false, gated methods return before reaching any back end and getValue
	 * returns null. Instances already created are kept, so setting it back to true resumes
	 * forwarding.
	 */
	boolean staticEbable = true;
	
	/********************************阿里精灵||实时监控 b********************************************************************/
	@Override
    public void registBegin() {
        // The empty if-branch with an else-return is the gate used at the start of nearly every
        // method: it continues only while statistics are enabled.
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.registBegin();
        }
    }

    @Override
    public void registEnd(String result) {
        // Sends the registration result to Ali. The restful back end gets a regist call without
        // the result.
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.registEnd(result);
        }
        if(restfulUpload != null){//网页版restful自定义数据
            restfulUpload.regist();
        }
    }

    @Override
    public void loadBegin() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.loadBegin();
        }
    }

    /**
     * The restful back end is told only that a load finished; the result string goes to Ali alone.
     */
    @Override
    public void loadEnd(String result) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.loadEnd(result);
        }
        if(restfulUpload != null){//网页版restful自定义数据
            restfulUpload.load();
        }
    }

    /**
     * The same play info and url go to both back ends, so either one can start tracking the
     * session.
     */
    @Override
    public void playBegin(PlayInfo playinfo,String url) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.playBegin(playinfo,url);
        }
        if(restfulUpload != null){//网页版restful自定义数据
            restfulUpload.playstart(playinfo,url);
        }
    }

    /**
     * Neither traffic method calls any back end, whatever the flags are.
     */
    @Override
    public void trafficInfosBegin() {}

    @Override
    public void trafficInfosEnd() {}

    @Override
    public void onPause() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.onPause();
        }
    }

    @Override
    public void onResume() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.onResume();
        }
    }

    /**
     * The two ints are passed through unchanged to both back ends.
     */
    @Override
    public void playEnd(int i, int j) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.playEnd(i,j);
        }
        // The repeated staticEbable test is always true here, because the method has already
        // returned when the flag is false.
        if(staticEbable && restfulUpload != null){//网页版restful自定义数据
            restfulUpload.play(i,j);
        }
    }
    
    /**
     * Declared here but assigned only by the config-based init; it stays null otherwise.
     */
    private RestfulUpload restfulUpload;

    @Override
    public void seekBegin() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.seekBegin();
        }
    }

    @Override
    public void seekEnd() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.seekEnd();
        }
    }

    @Override
    public void prepareBegin() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.prepareBegin();
        }
    }

    @Override
    public void prepareEnd() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.prepareEnd();
        }
    }

    @Override
    public void bufferBegin() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.bufferBegin();
        }
    }

    /**
     * Ending a buffer period is the only buffer event that also reaches the restful back end;
     * bufferBegin goes to Ali alone.
     */
    @Override
    public void bufferEnd() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.bufferEnd();
        }
        if(staticEbable && restfulUpload != null){//网页版restful自定义数据
            restfulUpload.BufferEnd();
        }
    }

    @Override
    public void onStateChanged() {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.onStateChanged();
        }
    }

    /**
     * One of two page-element overloads: this one takes a raw key-value map, the next takes a
     * PageInfo. Both go only to Ali.
     */
    @Override
    public void addPageElem(Map<String, String> map) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.addPageElem(map);
        }
    }

    @Override
    public void addPageElem(PageInfo page) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.addPageElem(page);
        }
    }

    @Override
    public void collect(String encodeId, String contentType) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.collect(encodeId, contentType);
        }
    }

    @Override
    public void detailView(String encodeId, String contentType) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.detailView(encodeId, contentType);
        }
    }

    @Override
    public void recommendListView(String type, String recommendId, String[] objectIdList, String[] objectTypeList) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.recommendListView(type, recommendId, objectIdList, objectTypeList);
        }
    }

    @Override
    public void recommendItemClick(String type, String recommendId, String[] objectIdList, String[] objectType,String indexOfclick) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.recommendItemClick(type, recommendId, objectIdList, objectType,indexOfclick);
        }
    }

    @Override
    public void commonItemClick(String encodeId) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.commonItemClick(encodeId);
        }

    }

    @Override
    public void view(String encodeId) {
        if(staticEbable){}else{return;}

        if (aliInstance != null) {
            aliInstance.view(encodeId);
        }
    }

    @Override
    public void consume(String encodeId, String accountCode, String pakcage,String packageEx, String money,String moneyEx) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.consume(encodeId, accountCode, pakcage, packageEx,money,moneyEx);
        }
    }

    @Override
    public void search(String searchId, String[] searchInfos) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.search(searchId, searchInfos);
        }
    }

    @Override
    public void searchClick(String contentDesc, String contentId, String contentType, String[] searchInfos) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.searchClick(contentDesc, contentId, contentType, searchInfos);
        }
    }

    @Override
    public void uploadLog(String exception, String errLog, String packageName) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.uploadLog(exception, errLog, packageName);
        }
    }

	public void playerError(String eventType, String appValue, String systemValue) {
        if(staticEbable){}else{return;}
        if (aliInstance != null) {
            aliInstance.playerError(eventType, appValue, systemValue);
        }
	}

    /********************************阿里精灵||实时监控 e********************************************************************/

	@Override
        public void homeItemClick(int pos, String clickId, String clickName, String contentId, String contentName) {
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.homeItemClick(pos, clickId, clickName, contentId, contentName);
	        }
            if(staticEbable && restfulUpload != null){//网页版restful自定义数据
                restfulUpload.click(pos, clickId, clickName, contentId, contentName);
            }
		}

		@Override
		public void columnClick(String columnId, String columnName, String reserve) {
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.columnClick(columnId, columnName, reserve);
	        }
            if(staticEbable && restfulUpload != null){//网页版restful自定义数据
                restfulUpload.column_click(columnId, columnName, reserve);
            }
		}

		@Override
		public void detailClick(String clickId, String clickName, String contentId, String contentName) {
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.detailClick(clickId, clickName, contentId, contentName);
	        }
            if(staticEbable && restfulUpload != null){//网页版restful自定义数据
                restfulUpload.detail_click(clickId, clickName, contentId, contentName);
            }
		}

        @Override
        public void pageViewStart(String pageName) {
            if(staticEbable){}else{return;}
            if (aliInstance != null) {
                aliInstance.pageViewStart(pageName);
            }
        }
        
		@Override
		public void pageViewEnd(String pageName, String type, String reserve) {
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.pageViewEnd(pageName, type, reserve);
	        }
            if(staticEbable && restfulUpload != null){//网页版restful自定义数据
                restfulUpload.pageview(pageName, type, reserve);
            }
		}

		@Override
		public void pageViewWithTime(String pageName,String type,String reserve,long duration){
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.pageViewWithTime(pageName, type, reserve, duration);
	        }
		}
		
		@Override
		public void hot_Click(String position, String clickId, String clickName, String reserve) {
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            // Ali receives each null argument as an empty string. The restful call below
	            // receives the original values, which may be null.
	            aliInstance.hot_Click(position == null ? "" : position, clickId == null ? "" : clickId, clickName == null ? "" : clickName, reserve == null ? "" : reserve);
	        }
            if(staticEbable && restfulUpload != null){//网页版restful自定义数据
                restfulUpload.hot_click(position, clickId, clickName, reserve);
            }
		}
		
		@Override
		public void spec_Click(String specialId,String specialName,String scene,String reserve){
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            // Nulls become empty strings for Ali; no restful call is made for special clicks.
	            aliInstance.spec_Click(specialId == null ? "" : specialId, specialName == null ? "" : specialName, 
	            		scene == null ? "" : scene, reserve == null ? "" : reserve);
	        }
		}

		@Override
		public void ad_play(String keyId, String contentId, String contentName, String pos_num, String reserve) {
			if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.ad_play(keyId == null ? "" : keyId, contentId == null ? "" : contentId, 
	            		contentName == null ? "" : contentName, pos_num == null ? "" : pos_num, reserve == null ? "" : reserve);
			}
		}

		@Override
		public void update(boolean result, String oAppVer, String nAppVer, String msg, String nAppUrl, String reserve) {
			if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            // The boolean result is passed as is; only the string fields are turned from null
	            // into empty strings.
	            aliInstance.update(result, oAppVer == null ? "" : oAppVer, nAppVer == null ? "" : nAppVer,
	            		msg == null ? "" : msg, nAppUrl == null ? "" : nAppUrl, reserve == null ? "" : reserve);
	        }
		}
		
		@Override
		public void setValue(String adId, String keyidId){
			if(staticEbable){}else{return;}
			if (aliInstance != null) {
				aliInstance.setValue(adId, keyidId);
			}
		}
		
		@Override
		public String getValue(String key){
			// Returns null both when statistics are disabled and when Ali is not initialized, so a
			// caller cannot tell those cases apart from a stored null value.
			if(staticEbable){}else{return null;}
			if (aliInstance != null) {
				return aliInstance.getValue(key);
			}
			return null;
		}

		/**
		 * Registers the stream data callback with Ali. It is ignored while statistics are disabled
		 * or before Ali is initialized.
		 */
		public void setP2PCallBack(Alistatistic.StreamDataCallback cb){
	        
	        if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.setP2PCallback(cb);
	        }
	    }
		
		/**
		 * Not gated by staticEbable, so play info still reaches Ali while statistics are turned
		 * off.
		 */
		public void setPlayinfo(PlayInfo playinfo,String url){
            if (aliInstance != null) {
                aliInstance.setPlayinfo(playinfo,url);
            }
        }
		
		public void setP2pDataSend(boolean onoff){
			if(staticEbable){}else{return;}
	        if (aliInstance != null) {
	            aliInstance.setP2pDataSend(onoff);
	        }
	    }
		/**
		 * Switches every back end at once, without re-running init.
		 */
		public void setStaticState(boolean state){
	        staticEbable = state;
	    }
		
	    public void login() {
	        if(staticEbable){}else{return;}
	        if (bigDataStatistics != null) {
	            bigDataStatistics.login();
	        }
	    }
	    
	    /**
	     * Shares bigDataStatistics.view with BigDataRecommendListView, passing refer and obj_id in
	     * that order.
	     */
	    public void BigDatadetailView(String refer, String obj_id) {
	        if(staticEbable){}else{return;}
	        if (bigDataStatistics != null) {
	            bigDataStatistics.view(refer, obj_id);
	        }
	    }
	    
	    /**
	     * Sends the id list and type list through the same two-argument view call, in the refer
	     * and obj_id positions.
	     */
	    public void BigDataRecommendListView(String objectIdList, String objectTypeList) {
            if(staticEbable){}else{return;}
            if (bigDataStatistics != null) {
                bigDataStatistics.view(objectIdList, objectTypeList);
            }
        }
	    
	    /**
	     * Single-id click goes only to big data, unlike commonItemClick, which goes to Ali.
	     */
	    public void click(String obj_id) {
            if(staticEbable){}else{return;}
            if (bigDataStatistics != null) {
                bigDataStatistics.click(obj_id);
            }
        }
	    
	    public void use(String refer, String obj_id) {
	        if(staticEbable){}else{return;}
	        if (bigDataStatistics != null) {
	            bigDataStatistics.use(refer, obj_id);
	        }
	    }
	    
	    public void BigDataconsume(String status, String obj_id) {
	        if(staticEbable){}else{return;}
	        if (bigDataStatistics != null) {
	            bigDataStatistics.consume(status, obj_id);
	        }
	    }
	    
	    /**
	     * The one-argument collect goes to big data, while collect(encodeId, contentType) above
	     * goes to Ali.
	     */
	    public void collect(String content_id) {
            if(staticEbable){}else{return;}
            if (bigDataStatistics != null) {
                bigDataStatistics.collect(content_id);
            }
        }
	    
	    public void BigDatasearchClick(String key, String obj_id) {
	        if(staticEbable){}else{return;}
	        if (bigDataStatistics != null) {
	            // search_click receives the object id first and the search key second, the reverse
	            // of this method's parameter order.
	            bigDataStatistics.search_click(obj_id, key);
	        }
	    }
	    
	    /**
	     * Hands the path and file path to the OSS uploader. The method returns nothing, so the
	     * caller gets no upload result.
	     */
	    public void upLoadLogFile(String path,String filePath){
	        if(staticEbable){}else{return;}
	        if (aliOss != null) {
	            aliOss.asynchronousUpLoadFile(path, filePath);
	        }
	    }

	    /**
	     * Same as upLoadLogFile but also passes an explicit ossPath to the three-argument upload.
	     */
	    public void upLoadFile(String path,String filePath,String ossPath){
	    	if(staticEbable){}else{return;}
	    	if (aliOss != null) {
	    		aliOss.asynchronousUpLoadFile(path, filePath,ossPath);
	    	}
	    }
	    
	    
		public void upLoadLogFileAutoCatch(String path) {
			// The same enabled-flag gate, written out over several lines.
			if (staticEbable) {
			} else {
				return;
			}
			if (aliOss != null) {
				aliOss.upLoadLogFileAutoCatch(path);
			}
		}
	    
}
