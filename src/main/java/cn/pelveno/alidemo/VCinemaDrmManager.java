/*
 * Drives DRM-protected playback on Android. It sets up the Wasabi runtime and engine, then checks
 * the local license store for an unexpired license for the content id. If there is none, it asks a
 * token service over HTTP, hands the token to the engine and stores the license it receives.
 * Either way, the caller's ICallBack gets a local PlaylistProxy URL for the video, or null.
 * Callers use startToPlay, or set the fields and call vStart; a handler carries the token and
 * watermark steps, and a one-thread scheduler periodically has it flash a WatermarkView over the
 * given container.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.vcinema.cinema.https.ApplicationConstant;
import cn.vcinema.cinema.https.HttpRequestAsyncTask;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VCinemaDrmManager implements TransactionListener, ApplicationConstant{
	/**
	 * Last token received; written in the HTTP completion listener and read by the handler when it
	 * requests the license.
	 */
	private String token = "";
	/**
	 * Handler code meaning a valid token is in token; 406 and 407 are the show and hide watermark
	 * codes.
	 */
	public static final int GETTOKENSUCCESS = 100;

	private String TAG = "VCinema";

	private String videoPath = "";
	private Context context;
	private Engine engine;
	private ICallBack callBack;
	private PlaylistProxy playlistProxy;

	private String host;
	/**
	 * Start time of the step being timed; each step resets it and prints the elapsed milliseconds.
	 */
	private Date lastTime;

	private boolean watermarkAdded = false;
	private FrameLayout watermarkContainer;
	private Point screenSize;
	private WatermarkView watermarkView;

	/**
	 * Seconds a watermark stays up before message 407 removes it.
	 */
	private int watermarkInterval = 1;
	private int watermarkPeriod = 5 * 60;
	/**
	 * Seconds before the first watermark run; watermarkPeriod is the repeat period in seconds.
	 */
	private int watermarkDelay = 120;

	/**
	 * Selects the proxy source type: true for one MP4 file, false for an HLS playlist.
	 */
	private boolean singleFile = false;

	/**
	 * Its one thread only posts messages to the handler, so the view work runs on the handler's
	 * thread.
	 */
	private ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);

	private String watermarkText = "asd465745";

	private String cid;
	private String operatorsId;
	private String tokenType;

	/**
	 * Setup failures are only printed, so engine can stay null; the runtime keeps its data in the
	 * app-private directory named wasabi. Screen size is read once here and reused for every
	 * watermark view.
	 */
	public VCinemaDrmManager(Context ctx) {
		System.out.println("-----------------VCinema-----------------");
		context = ctx;

		System.out.println("-----------------初始化开始-----------------");
		lastTime = new Date();
		// 初始化wasabi运行时环境
		try {
			System.out.println("wasabi runtime initialize begin");
			com.intertrust.wasabi.Runtime.initialize(context.getDir("wasabi", Context.MODE_PRIVATE)
					.getAbsolutePath());
			Log.d(TAG, "MarlinDrmManager" + context.getDir("wasabi", Context.MODE_PRIVATE)
					.getAbsolutePath());
			System.out.println("m_engine initialize begin");
			// 初始化WasabiEngine，它将管理所有的操作，
			// 比如重播、保存和管理本地硬盘上的Licenses
			engine = new Engine();
			engine.addTransactionListener(this);
			// 如果没有个人授权，个人授权将被授予
			if (!engine.isPersonalized()) {
				// Runs only when the engine reports no personalization yet, so later starts skip
				// it.
				engine.personalize(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("-----------------初始化结束：耗时"
				+ (new Date().getTime() - lastTime.getTime()) + "-----------------");

		screenSize = getScreenSize(context);
	}

	// 获取屏幕高宽
	private Point getScreenSize(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return new Point(display.getWidth(), display.getHeight());
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this manager; the watermark cases touch views and rely on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GETTOKENSUCCESS:
				System.out.println("-----------------通过Token获取License-----------------");
				lastTime = new Date();
				System.out.println("get token success");
				// Starts the license step; the engine answers through onLicenseDataReceived.
				requestLicense(token);
				break;

			// 显示水印
			case 406:
				try {
					// Clearing first keeps at most one watermark view in the container; the 407
					// message then hides it. With watermarkInterval 1 that delay is 1000 ms.
					watermarkContainer.removeAllViews();
					watermarkView = new WatermarkView(context, screenSize.x,
							screenSize.y, watermarkText);
					watermarkView.setBackgroundColor(Color.TRANSPARENT);
					watermarkContainer.addView(watermarkView);
					Message message = handler.obtainMessage();
					message.what = 407;
					handler.sendMessageDelayed(message, watermarkInterval * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 移除水印
			case 407:
				try {
					watermarkContainer.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	// 创建代理播放器
	private Uri createProxyUri() {
		System.out.println("-----------------初始化本地播放代理-----------------");
		lastTime = new Date();
		// A null or empty path returns null before any proxy is started.
		if (videoPath == null || "".equals(videoPath)) {
			return null;
		}

		try {
			// 启动媒体播放代理
			playlistProxy = new PlaylistProxy();
			playlistProxy.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Uri uri;
		String proxyUrl = "";

		// 获取媒体类型
		PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
		PlaylistProxy.MediaSourceType sourceType = PlaylistProxy.MediaSourceType.SINGLE_FILE;
		// HLS is the default; singleFile switches to a single MP4 file with its matching content
		// type.
		if (!singleFile) {
			sourceType = PlaylistProxy.MediaSourceType.HLS;
			params.sourceContentType = "application/vnd.apple.mpegurl";
		} else {
			params.sourceContentType = "video/mp4";
		}
		// If makeUrl fails, null is returned.
		try {
			proxyUrl = playlistProxy.makeUrl(videoPath, sourceType, params);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
			Log.w(TAG, "启动播放代理失败。错误代码：" + e.getErrorCode());
			return null;
		}
		uri = Uri.parse(proxyUrl);

		System.out.println("-----------------返回播放代理地址完成。耗时："
				+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");
		return uri;
	}

	/**
	 * 获取token
	 */
	private String requestToken(String cid, String contentUrl,
								String operatorsId, String cmlaToken) {
		// Sends the request asynchronously. The value returned is token as it stands when the
		// request starts; a new token reaches the code only through the handler.
		System.out.println("-----------------开始请求Token服务-----------------");
		lastTime = new Date();
		System.out.println("get token begin");
		// 访问Token验证的地址，并解析
		String userIp = "192.168.0.1";
		// 请求参数
		ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair valuePair = new BasicNameValuePair("userIP", userIp);
		param.add(valuePair);
		// The same contentUrl value fills both contentURL and domain.
		valuePair = new BasicNameValuePair("contentURL", contentUrl);
		param.add(valuePair);
		valuePair = new BasicNameValuePair("domain", contentUrl);
		param.add(valuePair);
		valuePair = new BasicNameValuePair("contentId", cid);
		param.add(valuePair);
		valuePair = new BasicNameValuePair("operatorsId", operatorsId);
		param.add(valuePair);
		valuePair = new BasicNameValuePair("tokenType", cmlaToken);
		param.add(valuePair);
		// 请求
		HttpRequestAsyncTask get = new HttpRequestAsyncTask(param);
		// Runs when the HTTP task finishes; the JSON must hold a string result and a boolean
		// valid.
		get.setOnCompleteListener(new HttpRequestAsyncTask.OnCompleteListener<String>() {
			@Override
			public void onComplete(String json) {
				System.out.println("-----------------请求Token服务完成。耗时："
						+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");
				// 将获取的数据封装成对象返回
				AuthenticateResponseEntity authenticateEntity = new AuthenticateResponseEntity();
				try {
					System.out.println("-----------------开始解析JSON-----------------");
					lastTime = new Date();
					// 开始解析JSON
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.getString("result");
					boolean valid = jsonObject.getBoolean("valid");

					authenticateEntity.setResult(result);
					authenticateEntity.setValid(valid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("-----------------解析JSON。耗时："
						+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");
				// Only a valid reply stores the token and posts GETTOKENSUCCESS, which moves the
				// license request onto the handler's thread.
				if (authenticateEntity.isValid()) {
					token = authenticateEntity.getResult();
					Message message = handler.obtainMessage();
					message.what = GETTOKENSUCCESS;
					handler.sendMessage(message);
				} else {
					Toast.makeText(context, "获取Token失败...", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		get.execute();
		return token;
	}

	// 检测LicenseStore
	private boolean checkLicenseStore(String cid) {
		// Initializes the runtime again and replaces engine with a fresh one registered to this
		// listener, so the later license request uses that engine. An engine or store error is
		// swallowed and reported as no playable license.
		System.out.println("-----------------开始检测本地LicenseStore-----------------");
		lastTime = new Date();
		System.out.println("check licenseStore");
		// 检测本地LicenseStore是否有可播放的文件
		// 本地无文件或不可用，则返回false
		boolean canPlay = false;
		try {
			com.intertrust.wasabi.Runtime.initialize(context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
			engine = new Engine();
			engine.addTransactionListener(this);
			if (!engine.isPersonalized()) {
				engine.personalize(null);
			}
			LicenseStore licenseStore = new LicenseStore();
			// Looks up licenses for this content id only; an empty result leaves canPlay false.
			License[] licenses = licenseStore.findLicensesByContentIds(new String[] { cid });
			for (License license : licenses) {
				int expireTime = license.getExpirationData();
				// Expiration is compared with whole minutes since the epoch; for example, 120000
				// ms gives 2. One unexpired license is enough to return true.
				long currentTime = new Date().getTime() / 60 / 1000;
				if (currentTime < expireTime) {
					canPlay = true;
				}
			}
		} catch (ErrorCodeException e) {

		}
		System.out.println("-----------------检测本地LicenseStore。耗时："
				+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");
		return canPlay;
	}

	/**
	 * Gets the playback URL once a license is available, or null when no proxy URL could be made.
	 */
	public interface ICallBack {
		void onComplete(Uri uri);
	}

	// 请求License
	private void requestLicense(String token) {
		try {
			System.out.println("get license begin");
			// The engine uses the token to fetch the license and reports back through the listener
			// methods; errors are only printed.
			engine.processServiceToken(token);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}

	// 判断是否Root
	public static boolean isRoot() {
		boolean root = false;
		try {
			// Reports root when an su binary exists in either system path; if neither exists or
			// the check throws, the result is false.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
				root = false;
			} else {
				root = true;
			}
		} catch (Exception e) {

		}
		return root;
	}

	/**
	 * 添加水印
	 * @param container
	 * @param text
	 * @param delay
	 * @param period
	 * @param WatermarkInterval
	 */
	public void addWatermarkView(FrameLayout container, String text, int delay,
								 int period, int WatermarkInterval) {
		// Only stores the settings; nothing is drawn until vStart schedules the task, and
		// watermarkAdded stays true afterwards.
		watermarkContainer = container;
		watermarkAdded = true;
		watermarkText = text;
		watermarkDelay = delay;
		watermarkPeriod = period;
		watermarkInterval = WatermarkInterval;
	}

	public String getCid() {
		return cid;
	}

	public String getOperatorsId() {
		return operatorsId;
	}

	public String getPath() {
		return videoPath;
	}

	public String getTokenType() {
		return tokenType;
	}

	public boolean isSingleFile() {
		return singleFile;
	}

	// 获取License回调函数
	@Override
	public void onLicenseDataReceived(byte[] arg0) {
		// Stores the bytes as a license, decoded with the platform default charset; a store
		// failure is only printed and the proxy is still created. callBack must already be set by
		// vStart.
		Log.d(TAG, "License data received");
		System.out.println("License data received");
		System.out.println("-----------------获取License完成。耗时："
				+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");
		// 接收到数据，添加到LicenseStore
		try {
			LicenseStore licenseStore = new LicenseStore();
			licenseStore.addLicense(new String(arg0), "Marlin License");
			System.out.println("add to licenseStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// wasabi licence获取成功，权限验证完成。创建播放代理启动本地代理播放。
		callBack.onComplete(createProxyUri());
	}

	@Override
	public void onTransactionBegin(TransactionType arg0) {
		Log.d(TAG, "BEGIN transaction of type " + arg0);
		System.out.println("BEGIN transaction of type" + arg0);
	}

	@Override
	public void onTransactionEnd(TransactionType arg0, int arg1, String arg2,
								 String arg3) {
		// Only logs the engine's result code and string; no later step reads them.
		Log.d(TAG, "END transaction of type " + arg0 + "\tresult code" + arg1
				+ "\tresult string " + arg2);
		System.out.println("END transaction of type " + arg0 + "\tresult code" + arg1
				+ "\tresult string " + arg2);
	}

	// tranaction处理
	@Override
	public void onTransactionProgress(TransactionType arg0, int arg1, int arg2) {
		Log.d(TAG, "PROGRESS transaction of type: " + arg0 + "\tstep " + arg1
				+ " of " + arg2);
		System.out.println("PROGRESS transaction of type: " + arg0 + "\tstep " + arg1
				+ " of " + arg2);
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setOperatorsId(String operatorsId) {
		this.operatorsId = operatorsId;
	}

	public void setSingleFile(boolean singleFile) {
		this.singleFile = singleFile;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setVideoPath(String path) {
		this.videoPath = path;
		// Keeps only the host for the token request. URI.create throws IllegalArgumentException on
		// a malformed string, and host is null when the address has no authority.
		URI uri = URI.create(videoPath);
		host = uri.getHost();
	}

	/**
	 * Releases the engine, the scheduler and then the runtime in one try, so an exception in an
	 * earlier step skips the later ones.
	 */
	public void shutdown() {
		try {
			engine.destroy();
			executor.shutdown();
			com.intertrust.wasabi.Runtime.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies every parameter through the setters and addWatermarkView, then starts with vStart;
	 * videoUrl must parse as a URI.
	 */
	public void startToPlay(String videoUrl, String cid, String operatorsId,
							 String tokenType, boolean isSingleFile, FrameLayout container,
							 String waterMarkgText, int waterMarkdelay, int waterMarkInPeriod,
							 int waterMarkInterval, ICallBack callBack) {
		System.out.println("-----------------开始设置参数-----------------");
		lastTime = new Date();
		setVideoPath(videoUrl);
		setCid(cid);
		setOperatorsId(operatorsId);
		setTokenType(tokenType);
		setSingleFile(isSingleFile);
		System.out.println("-----------------参数设置完成。耗时："
				+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");

		System.out.println("-----------------开始添加水印-----------------");
		lastTime = new Date();
		addWatermarkView(container, waterMarkgText, waterMarkdelay, waterMarkInPeriod,
				waterMarkInterval);
		System.out.println("-----------------添加水印完成。耗时："
				+ (new Date().getTime() - lastTime.getTime()) + "毫秒-----------------");

		vStart(callBack);
	}

	/**
	 * A still-valid local license yields the proxy URL at once; otherwise the token, license and
	 * proxy chain runs and its result arrives later. cid, host, operatorsId and tokenType must be
	 * set first.
	 */
	public void vStart(ICallBack callBack) {
		this.callBack = callBack;
		if (checkLicenseStore(cid)) {
			callBack.onComplete(createProxyUri());
		} else {
			requestToken(cid, host, operatorsId, tokenType);
		}
		if (watermarkAdded) {
			// With delay 120 and period 300, the task runs 120 s after the call and every 300 s
			// after that; each run posts 406, with watermarkPeriod as a millisecond delay. Each
			// vStart with watermarks on adds another task.
			executor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessageDelayed(406, watermarkPeriod);
				}
			}, watermarkDelay, watermarkPeriod, TimeUnit.SECONDS);
		}
	}

	/**
	 * Stops only the proxy from the last createProxyUri; the engine and the watermark task stay
	 * until shutdown.
	 */
	public void vStop() {
		// 关闭播放代理
		if (playlistProxy != null) {
			try {
				playlistProxy.stop();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			}
		}
	}
}
