/*
 * Collects user-behavior records in a queue and uploads them one at a time from a single
 * background worker. init creates the queue and the worker, and sets a random session token. Each
 * record method builds a payload string, logs it and adds a UserBehaviorData to the queue; ad
 * methods also mark the record in adRecords. The worker takes a record, waits until the previous
 * upload's callback has fired, then starts a new UserBehaviorAnalysisTask with the payload and the
 * ad flag. unInit clears the token and stops the worker by cancelling it with interruption.
 */
package com.sellania.cinema.analysis;

import android.support.annotation.NonNull;

import com.sellania.cinema.analysis.data.AdExceptBehavior;
import com.sellania.cinema.analysis.data.AdExitBehavior;
import com.sellania.cinema.analysis.data.AdPlayBlockendBehavior;
import com.sellania.cinema.analysis.data.AdPlayLoadBehavior;
import com.sellania.cinema.analysis.data.AdStartBehavior;
import com.sellania.cinema.analysis.data.AdvertGotoBehavior;
import com.sellania.cinema.analysis.data.AdvertReturnBehavior;
import com.sellania.cinema.analysis.data.AppDetailInBehavior;
import com.sellania.cinema.analysis.data.AppDetailOutBehavior;
import com.sellania.cinema.analysis.data.AppEventInBehavior;
import com.sellania.cinema.analysis.data.AppEventOutBehavior;
import com.sellania.cinema.analysis.data.AppExitBehavior;
import com.sellania.cinema.analysis.data.AppStartBehavior;
import com.sellania.cinema.analysis.data.UserCenterPayBehavior;
import com.sellania.cinema.analysis.data.UserCenterVipBehavior;
import com.sellania.cinema.analysis.data.VideoExitBehavior;
import com.sellania.cinema.analysis.data.VideoPlayBlockendBehavior;
import com.sellania.cinema.analysis.data.VideoPlayExceptBehavior;
import com.sellania.cinema.analysis.data.VideoPlayLoadBehavior;
import com.sellania.cinema.analysis.data.VideoPlayPauseBehavior;
import com.sellania.cinema.analysis.data.VideoPlaySeekBehavior;
import com.sellania.cinema.analysis.data.VideoStartBehavior;
import com.sellania.cinema.analysis.data.VideoStreamSwitchBehavior;
import com.sellania.util.LogUtil;
import com.sellania.util.TaskHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用户行为分析辅助类
 *
 */
public class UserBehaviorAnalysis {

	/**
	 * Key under which userCenterInBehavior and userCenterOutBehavior put the session token in
	 * their properties JSON.
	 */
	public final static String TOKEN = "token";
	
	/**
	 * Loop condition of the worker: the worker sets it true when it starts and unInit sets it
	 * false. The worker usually sits blocked in take, so it is the interrupt from cancelling
	 * taskFuture that ends the loop.
	 */
	private static boolean running = false;
	private static final String logTag = "UserBehaviorAnalysis";
	/**
	 * Unbounded queue that every record method adds to and the worker alone takes from. It is null
	 * until init, so a record method called earlier throws NullPointerException on add.
	 */
	private static LinkedBlockingQueue<UserBehaviorData> dataQueue = null;
	/**
	 * Single-thread executor, so each init runs exactly one worker loop on it.
	 */
	private static ExecutorService executor = null;
	/**
	 * Kept so unInit can cancel the worker with interruption.
	 */
	private static Future<?> taskFuture = null;
	
	/** The records that an ad method queued: the worker sends each of them with the ad flag "1". */
	private static final Set<UserBehaviorData> adRecords = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<UserBehaviorData, Boolean>()));
	/**
	 * Session token: empty until init, a 16-character string of digits and a-f after it, and empty
	 * again after unInit.
	 */
	public static String token = "";
	
	/**
	 * Must run before any record method, since they all add to the queue created here.
	 */
	public static void init() {
		
		dataQueue = new LinkedBlockingQueue<UserBehaviorData>();
		executor = Executors.newSingleThreadExecutor();
		
		// The worker runs until interrupted, looping to take records and hand each one to its own
		// upload task.
		taskFuture = executor.submit(new Runnable() {
			
			@Override
			public void run() {
				running = true;
				
				// One-permit gate between the worker and the upload tasks, where true means no
				// upload is in flight. It starts true so the first record is dispatched at once;
				// the worker sets it false on each dispatch and the callback sets it back to true.
				final AtomicBoolean finished = new AtomicBoolean(true);
				// One callback instance is shared by every task this worker starts, and it runs on
				// the task's background thread, not the worker's.
				UserBehaviorAnalysisTask.OnTaskFinishCallback callback = new UserBehaviorAnalysisTask.OnTaskFinishCallback() {
					
					@Override
					public void onFinish() {
						LogUtil.Log_d(logTag, "UserBehaviorAnalysisTask finish .");
						// The monitor is held because notifyAll requires it; notifyAll wakes the
						// worker from its timed wait.
						synchronized (finished) {
							finished.set(true);
							finished.notifyAll();
						}
					}
				};
				
				try {
					
					while (running) {
						
						// Blocks until a record is queued; an interrupt from unInit makes it
						// throw, which ends the loop.
						UserBehaviorData data = dataQueue.take();
						if(data == null){
							continue;
						}
						
						LogUtil.Log_d(logTag, "blockingQueue, take a request, command : " + data.behaviorName);
						
						// Waits while the previous upload is still running. The 500 ms timeout
						// makes the loop recheck the flag even if a notification is missed, so
						// records are dispatched one after another in queue order.
						while (!finished.get()) {
							synchronized (finished) {
								try {
									finished.wait(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						
						// Closed before dispatch, so the next record waits for this task's
						// callback.
						synchronized (finished) {
							finished.set(false);
						}
						
						//此处启用线程进行数据上送，防止大批量数据上送阻塞take
						// the ad flag goes only with the record that an ad method marked
						TaskHelper.execute(new UserBehaviorAnalysisTask(callback), data.data, adRecords.remove(data) ? "1" : null);
					}
					
				} catch (InterruptedException e) {
					// Reached when cancel(true) interrupts take, which ends the worker.
					e.printStackTrace();
				}
			}
		});
		
		//生成token
		token = getRandomValue(16);
	}
	
	/**
	 * Builds a string of length characters, each a digit or a letter a-f; a length of 0 or less
	 * gives an empty string.
	 */
	public static String getRandomValue(int length) {

		String tempString = "";
		for (int i = 0; i < length; ++i) {

			char tempChar = '\0';
			// Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 with equal chance and
			// picks a digit or a letter. For example, 0.7 gives 1.4, which casts to 1, the letter
			// branch. Digits therefore make up about half of the output.
			switch ((int) (Math.random() * 2)) {

			case 0:
				// 产生随机数字
				tempChar = (char) (Math.random() * 10 + '0');
				break;
			case 1:
				// 产生a-f
				tempChar = (char) (Math.random() * 6 + 'a');
				break;
			}

			tempString += tempChar;
		}
		return tempString;
	}
	

	/**
	 * Stops the worker and clears the token. dataQueue stays in place, so record methods called
	 * afterwards still add to it without error.
	 */
	public static void unInit() {
		token = "";
		// This alone only stops the loop at its next check; the interrupt below is what wakes the
		// worker from take.
		running = false;
		if (taskFuture != null) {
			// true interrupts the worker thread, so a blocked take throws InterruptedException.
			taskFuture.cancel(true);
		}
		if (executor != null) {
			// The executor accepts no new tasks and ends once the cancelled worker returns.
			executor.shutdown();
		}
	}

	
	/**
	 * 用户退出应用
	 * @param totalTime
	 */
	public static void appExitBehavior(String totalTime) {

		// The behavior object's toString is the upload payload. The class simple name is only a
		// log label; the worker sends just data and the ad flag.
		UserBehaviorData data = new UserBehaviorData();
		AppExitBehavior behavior = new AppExitBehavior(totalTime);
		data.behaviorName = AppExitBehavior.class.getSimpleName();
		data.data = behavior.toString();

		// Logged at debug level, while the other record methods log at info.
		LogUtil.Log_d(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * Works like the other record methods, but builds its record through getAppStartBehaviorData.
	 */
	public static void appStartBehavior(String resolution,String NetType,String ISP,String GID,String position) {
		UserBehaviorData data = getAppStartBehaviorData(resolution, NetType,
				ISP, GID, position);
		LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName + " \ndata:"
				+ data.data);
		dataQueue.add(data);
	}

	/**
	 * Builds the app-start record without logging or queueing it, so callers can get the record
	 * without touching the queue.
	 */
	@NonNull
	public static UserBehaviorData getAppStartBehaviorData(String resolution,
			String NetType, String ISP, String GID, String position) {
		UserBehaviorData data = new UserBehaviorData();
		AppStartBehavior behavior = new AppStartBehavior(resolution, NetType,
				ISP, GID, position);
		data.data = behavior.toString();
		data.behaviorName = AppStartBehavior.class.getSimpleName();
		return data;
	}

	/**
	 * Each parameter goes to the VideoStartBehavior constructor in the same order, and no value is
	 * checked here.
	 */
	public static void videoStartBehavior(String clickFrom,
			String videoClickFlag, String videoBusinessFlag,
			String videoFID, String videoId,String videoResolution, String videoMedia) {
		UserBehaviorData data = new UserBehaviorData();
		VideoStartBehavior behavior = new VideoStartBehavior(clickFrom,videoClickFlag, videoBusinessFlag,videoFID, videoId, videoResolution,videoMedia);
		
		data.data = behavior.toString();
		data.behaviorName = VideoStartBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * Detail and event in/out records are queued independently. Nothing here pairs an in record
	 * with its out record, so the caller supplies the duration for the out record.
	 */
	public static void appDetailInBehavior(String position,String ID,String business_id){
		UserBehaviorData data = new UserBehaviorData();
		AppDetailInBehavior behavior = new AppDetailInBehavior(position,ID,business_id);
		
		data.data = behavior.toString();
		data.behaviorName = AppDetailInBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * duration comes from the caller; this method does not measure it.
	 */
	public static void appDetailOutBehavior(String ID, String business_id, String duration, String GID){
		UserBehaviorData data = new UserBehaviorData();
		AppDetailOutBehavior behavior = new AppDetailOutBehavior(ID,business_id,duration,GID);
		
		
		data.data = behavior.toString();
		data.behaviorName = AppDetailOutBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void appEventInBehavior(String GID,String position,String business_id){
		UserBehaviorData data = new UserBehaviorData();
		AppEventInBehavior behavior = new AppEventInBehavior(GID, position, business_id);
		
		data.data = behavior.toString();
		data.behaviorName = AppEventInBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void appEventOutBehavior(String GID, String business_id,String duration,String position){
		UserBehaviorData data = new UserBehaviorData();
		AppEventOutBehavior behavior = new AppEventOutBehavior(GID, business_id, duration, position);
		
		data.data = behavior.toString();
		data.behaviorName = AppEventOutBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * The playback methods below share one pattern: build the behavior from the given strings, use
	 * its toString as the payload and its class simple name as the label, then log and queue.
	 */
	public static void videoPlayLoadBehavior(String startTime,
			String mediaClearType, String businessID,
			String endTime, String duration, String downloadSpeed,
			String definition, String result){
		UserBehaviorData data = new UserBehaviorData();
		VideoPlayLoadBehavior behavior = new VideoPlayLoadBehavior(startTime, mediaClearType, businessID, endTime, duration, downloadSpeed, definition, result);
		
		
		data.data = behavior.toString();
		data.behaviorName = VideoPlayLoadBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void videoStreamSwitchBehavior(String startTime,
			String mediaOrigClearType, String mediaAfterClearType,
			String currentPos, String businessID, String result, String switchDuration,
			String speed,String reason,String endTime,String duration){
		UserBehaviorData data = new UserBehaviorData();
		VideoStreamSwitchBehavior behavior = new VideoStreamSwitchBehavior(startTime,mediaOrigClearType,mediaAfterClearType,currentPos,businessID,result,switchDuration,speed,reason,endTime,duration);
		
		data.data = behavior.toString();
		data.behaviorName = VideoStreamSwitchBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void videoPlayPauseBehavior(String startTime,
			String mediaClearType, String currentPos,
			String businessID, String pauseDuration, String switchPos,
			String speed, String loadingNum, String loadingProNum,
			String endTime, String duration){
		UserBehaviorData data = new UserBehaviorData();
		VideoPlayPauseBehavior behavior = new VideoPlayPauseBehavior(startTime,mediaClearType,currentPos,businessID,pauseDuration,switchPos,speed,loadingNum,loadingProNum,endTime,duration);
		
		data.data = behavior.toString();
		data.behaviorName = VideoPlayPauseBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void videoPlaySeekBehavior(String startTime,
			String mediaClearType, String currentPos,
			String businessID, String switchPos,
			String endTime, String duration, String result){
		UserBehaviorData data = new UserBehaviorData();
		VideoPlaySeekBehavior behavior = new VideoPlaySeekBehavior(startTime,mediaClearType,currentPos,businessID,switchPos,endTime,duration,result);
		
		data.data = behavior.toString();
		data.behaviorName = VideoPlaySeekBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void videoPlayBlockendBehavior(String startTime,
			String mediaClearType, String currentPos,
			String businessID, String switchPos,
			String endTime, String duration, String result,String speed,String loadingNum,
			String loadingProNum,String loadingTime){
		UserBehaviorData data = new UserBehaviorData();
		VideoPlayBlockendBehavior behavior = new VideoPlayBlockendBehavior(startTime,mediaClearType,currentPos,businessID,switchPos,endTime,duration,result,speed,loadingNum,loadingProNum,loadingTime);
		
		data.data = behavior.toString();
		data.behaviorName = VideoPlayBlockendBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * The worker never looks inside the payload, so a record is queued whatever values its
	 * parameters hold.
	 */
	public static void videoExitBehavior(String startTime,
			String currentClearType,
			String currentPos, String businessID,String switchPos,
			String endTime, String duration,String speed,String loadingNum,
			String loadingProNum){
		UserBehaviorData data = new UserBehaviorData();
		VideoExitBehavior behavior = new VideoExitBehavior(startTime,currentClearType,currentPos,businessID,switchPos,endTime,duration,speed,loadingNum,loadingProNum);
		
		data.data = behavior.toString();
		data.behaviorName = VideoExitBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	public static void videoPlayExceptBehavior(String startTime,
			String mediaClearType,String currentPos,
			String endTime, String duration,String loadingSingelDuration,
			String errorCode,String position,String remark,String businessID,String callRet,String callRemark){
		UserBehaviorData data = new UserBehaviorData();
		VideoPlayExceptBehavior behavior = new VideoPlayExceptBehavior(startTime,mediaClearType,currentPos,endTime,duration,loadingSingelDuration,errorCode,position,remark,businessID,callRet,callRemark);
		
		data.data = behavior.toString();
		data.behaviorName = VideoPlayExceptBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		dataQueue.add(data);
	}
	
	/**
	 * 用户进入个人中心
	 *
	 */
	public static void userCenterInBehavior() {
	
		UserBehaviorData data = new UserBehaviorData();
		// If a put throws JSONException, the record is never queued: the stack trace is printed
		// and the call returns normally.
		try {
		
			JSONObject main = new JSONObject();

			// Inner object for properties, holding only the token.
			JSONObject json = new JSONObject();
			json.put(TOKEN, token);

			main.put(UserBehaviorContent.BEHAVIOR_EVENT,
					UserBehaviorContent.BEHAVIOR_EVENT_USERCENTER_IN);
			// properties is stored as the inner object's JSON text, a string value rather than a
			// nested object, so it appears with its quotes escaped in the payload.
			main.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, json.toString());

			data.data = main.toString();
			// The label is a literal here, since no behavior class is used.
			data.behaviorName = "UserCenterInBehavior";

			LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
					+ " \ndata:" + data.data);
			dataQueue.add(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 用户退出个人中心
	 *
	 */
	public static void userCenterOutBehavior(String duration) {
	
		UserBehaviorData data = new UserBehaviorData();
		try {
		
			JSONObject main = new JSONObject();

			JSONObject json = new JSONObject();
			json.put(TOKEN, token);
			// duration goes into properties beside the token, exactly as the caller gave it.
			json.put("duration", duration);
			
			main.put(UserBehaviorContent.BEHAVIOR_EVENT,
					UserBehaviorContent.BEHAVIOR_EVENT_USERCENTER_OUT);
			main.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, json.toString());

			data.data = main.toString();
			data.behaviorName = "UserCenterOutBehavior";

			LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
					+ " \ndata:" + data.data);
			dataQueue.add(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 手机支付按钮点击事件
	 *
	 */
	public static void userCenterPayBehavior(String result,String payType,String videoID) {
		// Pay and VIP records are not marked in adRecords, so they are sent without the ad flag.
		UserBehaviorData data = new UserBehaviorData();
		UserCenterPayBehavior behavior = new UserCenterPayBehavior(result, payType, videoID);
		data.data = behavior.toString();
		data.behaviorName = UserCenterPayBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
				+ " \ndata:" + data.data);
		dataQueue.add(data);
		
	}
	
	/**
	 * 手机会员按钮点击事件
	 *
	 */
	public static void userCenterVipBehavior(String result,String source,String userId) {
		UserBehaviorData data = new UserBehaviorData();
		UserCenterVipBehavior behavior = new UserCenterVipBehavior(result, source, userId);
		data.data = behavior.toString();
		data.behaviorName = UserCenterVipBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
				+ " \ndata:" + data.data);
		dataQueue.add(data);
		
	}
	
	/**
	 * 广告跳转
	 */
	public static void advertGotoBehavior(String business_id) {
		// Advert goto and return records are not marked in adRecords either, so they too are sent
		// without the ad flag.
		UserBehaviorData data = new UserBehaviorData();
		AdvertGotoBehavior behavior = new AdvertGotoBehavior(business_id);
		data.data = behavior.toString();
		data.behaviorName = AdvertGotoBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
				+ " \ndata:" + data.data);
		dataQueue.add(data);
	}
	
	/**
	 * 从广告跳转页返回
	 */
	public static void advertReturnBehavior(String business_id,String return_page_type) {
		UserBehaviorData data = new UserBehaviorData();
		AdvertReturnBehavior behavior = new AdvertReturnBehavior(business_id,return_page_type);
		data.data = behavior.toString();
		data.behaviorName = AdvertReturnBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:" + data.behaviorName
				+ " \ndata:" + data.data);
		dataQueue.add(data);
	}
	
	
	public static void adStartBehavior(String gid,String codec,String fatherId,String adId,String adPlayPos,String businessId,String businessType,String playSerial,String moduleId,String specialId,String result){
		// The five ad methods differ from the other record methods only in marking their record in
		// adRecords.
		UserBehaviorData data = new UserBehaviorData();
		AdStartBehavior behavior = new AdStartBehavior(gid,codec,fatherId,adId,adPlayPos,businessId,businessType,playSerial,moduleId,specialId,result);
		data.data = behavior.toString();
		data.behaviorName = AdStartBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		// Marked before the record is queued, because the worker checks the mark at dispatch time.
		// Every ad method does the same.
		adRecords.add(data);
		dataQueue.add(data);
	}
	
	public static void adExceptBehavior(String gid, String fatherId,String adId,String adPlayPos,String exceptMsg,
			String businessId,String businessType,String mediaCodeType,String endTime,String duration,String loadingSingelDuration,String exceptCode,String exceptPos){
		UserBehaviorData data = new UserBehaviorData();
		AdExceptBehavior behavior = new AdExceptBehavior(gid,fatherId,adId,adPlayPos,exceptMsg,businessId,businessType,mediaCodeType,endTime,duration,loadingSingelDuration,exceptCode,exceptPos);
		
		data.data = behavior.toString();
		data.behaviorName = AdExceptBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		adRecords.add(data);
		dataQueue.add(data);
	}
	
	public static void adPlayLoadBehavior(String gid, String mediaCodeType, String fatherId,
			String adId, String adPlayPos, String businessId, String businessType, String callRet,
			String loadBufferSize, String loadBufferDuration, String avgDownloadSpeed,
			String endTime, String duration){
		UserBehaviorData data = new UserBehaviorData();
		AdPlayLoadBehavior behavior = new AdPlayLoadBehavior(gid,mediaCodeType,fatherId,adId,adPlayPos,businessId,businessType,callRet,loadBufferSize,loadBufferDuration,avgDownloadSpeed,endTime,duration);
		
		data.data = behavior.toString();
		data.behaviorName = AdPlayLoadBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		adRecords.add(data);
		dataQueue.add(data);
	}
	
	public static void adPlayBlockendBehavior(String gid,String moduleId,String businessType,String businessId,String mediaCodeType,String fatherId,String adId,String adPlayPos,String adPlaySerial,String blockNum,String blockEndPos,String callRet,String loadPercent,String blockDuration,String loadingSingelDuration){
		UserBehaviorData data = new UserBehaviorData();
		AdPlayBlockendBehavior behavior = new AdPlayBlockendBehavior(gid,moduleId,businessType,businessId,fatherId,mediaCodeType,adId,adPlayPos,adPlaySerial,blockNum,blockEndPos,callRet,loadPercent,blockDuration,loadingSingelDuration);
		
		data.data = behavior.toString();
		data.behaviorName = AdPlayBlockendBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		adRecords.add(data);
		dataQueue.add(data);
	}
	
	public static void adExitBehavior(String gid, String mediaCodeType, String exceptCode, String fatherId, String adId, String adPlayPos,
			String businessId, String businessType, String moduleId, String endTime, String duration, String loadingSingelDuration,String blockNum,String blockSumDuration){
		UserBehaviorData data = new UserBehaviorData();
		AdExitBehavior behavior = new AdExitBehavior(gid,mediaCodeType,exceptCode,fatherId,adId,adPlayPos,businessId,businessType,moduleId,endTime,duration,loadingSingelDuration,blockNum,blockSumDuration);
		
		data.data = behavior.toString();
		data.behaviorName = AdExitBehavior.class.getSimpleName();
		LogUtil.Log_i(logTag, "behaviorName:"+data.behaviorName+" \ndata:"+data.data);
		adRecords.add(data);
		dataQueue.add(data);
	}
	
}
