/*
 * A WebView for remote-control pages that reports load progress to one listener and turns key
 * presses into page keydown events. onPageStarted arms a ten-second timeout; onPageFinished,
 * goBack or an error-looking title disarm it. The timeout, an error title or a load error set
 * loadFailed. loadFailed and a short back-press counter decide whether Back goes to the page as a
 * script event or to default handling. injectBaseJsObject adds the bridge objects that pages call.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nornezo.module.log.WLog;

import java.util.Timer;
import java.util.TimerTask;

public class WasuWebView extends WebView {

	/**
	 * Milliseconds before the timeout fires, also used as the timer period.
	 */
	public static final int WEB_LOAD_TIMEOUT = 10000;
    /**
     * At most one live timer: onPageStarted cancels the old one before making a new one.
     */
    Timer timeoutTimer;

    public interface IWebStatusListener {
        int PAGE_START = 1;
        int PAGE_FINISH = 2;
        int PAGE_LOAD_TIMEOUT = 3;
        int PAGE_LOAD_ERROR = 4;

        void onWasuWebInfo(int action, String msg);
    }

    /**
     * Single listener; a later setOnUserCenterListener call replaces it, and null turns reporting
     * off.
     */
    private IWebStatusListener statusListener;
    /**
     * Set by a timeout, an error title or a received error; only shouldOverrideUrlLoading clears
     * it, so it outlives later page starts.
     */
    private boolean loadFailed = false;
    /**
     * Back presses needed within the 300 ms window before Back gets default handling; see
     * dispatchKeyEvent.
     */
    private int maxForceBackCount = 2;
    private int backCount = 0;

    /**
     * Bound to the looper of the thread that builds the view, where timeout reports are delivered.
     */
    private Handler handler = new Handler();

    /**
     * Posted 300 ms after each Back press the page takes, so presses further apart start counting
     * again.
     */
    private Runnable resetBackCountTask = new Runnable() {
		@Override
		public void run() {
			backCount = 0;
		}
	};

    public WasuWebView(Context context) {
        super(context);
        this.initWebView();
    }
    
    /**
     * 不支持在布局文件中创建
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WasuWebView(Context context, AttributeSet attrs, int defStyle) {
    	super(context,attrs,defStyle);
    	// Always throws after super, so the view cannot be inflated from a layout; only the
    	// Context constructor works.
    	throw new IllegalAccessError("目前只支持动态创建");
    }

	/**
     * 不支持在布局文件中创建
     * @param context
     * @param attrs
     */
    public WasuWebView(Context context, AttributeSet attrs) {
    	super(context,attrs);
    	throw new IllegalAccessError("目前只支持动态创建");
    }

    public void setOnUserCenterListener(IWebStatusListener l) {
        this.statusListener = l;
    }
    
    private void notifyStatus(int action, String msg) {
        if (statusListener != null){
            statusListener.onWasuWebInfo(action, msg);
        }
    }

    private void startTimeoutTimer(){
        final Timer timer = new Timer();
        timeoutTimer = timer;
        // Fires once after 10000 ms: the period equals the delay, but the task cancels its own
        // timer on the first run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadFailed = true;
				//该操作可在子线程中发起，post一个Runnable扔到主线程即可：
				handler.post(new Runnable(){
					@Override
					public void run() {
						notifyStatus(IWebStatusListener.PAGE_LOAD_TIMEOUT, null);
					}
				});
                timer.cancel();
            }
        }, WEB_LOAD_TIMEOUT, WEB_LOAD_TIMEOUT);
    }

    private void cancelTimeoutTimer(){
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
    	this.setBackgroundColor(0); // 透明背景
    	this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = this.getSettings();
        settings.setLoadWithOverviewMode(true);// 总体浏览器宽度大于窗口宽度，按照浏览器宽度来加载页面
        settings.setUseWideViewPort(true);// 对HTML meta有效的标签进行支持
        settings.setNeedInitialFocus(false);// 不需要获取焦点 
        settings.setSupportMultipleWindows(true);// 多窗口
        settings.setAppCacheEnabled(false);// 关闭H5缓存
        settings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
        settings.setBuiltInZoomControls(true);// 显示缩放按钮
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Consuming long clicks stops the WebView's default long-press handling, such as text
        // selection.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        
        this.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                
                // The 404 title must match whole, ignoring case; the other phrases are
                // case-sensitive substring checks. A match stops the timer and reports
                // PAGE_LOAD_ERROR.
                if(!TextUtils.isEmpty(title)){
                	//根据标题判断是否为错误页
                	if (title.compareToIgnoreCase("404 NOT FOUND") == 0
                			|| title.indexOf("page cannot be found") >= 0
                			|| title.indexOf("502 Bad Gateway") >= 0
                			|| title.indexOf("504 Gateway Time-out") >= 0
                			|| title.indexOf("找不到网页") >= 0
                			|| title.indexOf("HTTP Status") >= 0) {
                		cancelTimeoutTimer();

                		loadFailed = true;
                		notifyStatus(IWebStatusListener.PAGE_LOAD_ERROR, null);
                	}
                }
            }
        });

        this.setWebViewClient(new WebViewClient(){
        	@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
        		
        		// Requests to this address prefix get an empty response instead of being fetched.
        		if(url.startsWith("http://203.0.113.1")){
        			WLog.d("web", "11111 shouldInterceptRequest resource:" + url);
        			return new WebResourceResponse(null, null, null);
        		}
        		
				return super.shouldInterceptRequest(view, url);
			}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this view, and the failed flag is cleared for the new
                // page.
                loadFailed = false;
                loadUrl(url); // 让当前webview处理跳转
                return true;
            }
            
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WLog.d("WasuWebView", "start load page:" + url);
                notifyStatus(IWebStatusListener.PAGE_START,null);

                // Cancelling first keeps a redirect or a repeated start from leaving an older
                // timer running.
                cancelTimeoutTimer();
                startTimeoutTimer();
            }

            public void onPageFinished(WebView view, String url) {
                WLog.d("WasuWebView", "finish load page:" + url);
                notifyStatus(IWebStatusListener.PAGE_FINISH,null);

                cancelTimeoutTimer();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            	// Shows a toast, then steps back through the overridden goBack, which also reports
            	// PAGE_FINISH.
            	loadFailed = true;
            	
                Toast.makeText(getContext(), "加载失败，请稍后访问", Toast.LENGTH_SHORT)
                        .show();
                
                WLog.d("WasuWebView", "load error:" + failingUrl + "(" + errorCode + ")");
                
            	goBack();
            }
            
            @Override
			public void onReceivedSslError(WebView view, SslErrorHandler sslHandler,
					SslError error) {
				// 证书校验失败时不继续加载
				sslHandler.cancel();
			}
        });
    }

    public void injectBaseJsObject(){
    	// Objects are registered under these script names. The view reference lets WR and WR_Term
    	// act on it. WR_UserCenter gets no dialog, so its closePage finishes the Activity. Added
    	// objects appear to pages only from the next load.
    	this.addJavascriptInterface(new WR(getContext(), this), "WR");
        this.addJavascriptInterface(new WR_Term(getContext(), this), "WR_Term");
        this.addJavascriptInterface(new WR_History(getContext()),"WR_History");
        this.addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
        this.addJavascriptInterface(new tv(getContext()), "tv");
        this.addJavascriptInterface(new WR_UserCenter(getContext()), "WR_UserCenter");
    }
    
    @Override
    public void goBack() {
    	// Leaving a page counts as finishing it: the timer stops and PAGE_FINISH goes out before
    	// navigating.
    	cancelTimeoutTimer();

    	notifyStatus(IWebStatusListener.PAGE_FINISH,null);
    	super.goBack();
    }
    
    public void setMaxForceBackCount(int count){
    	// Values below 1 never equal the incremented count, so then only loadFailed hands Back to
    	// default handling.
    	this.maxForceBackCount = count;
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	
    	int keyCode = event.getKeyCode();
    	WLog.d("WasuWebView", "dispatchKeyEvent, event: " + event.getAction() + ";code: " + keyCode);
		
    	//返回键：页面加载失败或连按达到次数时执行默认回退
    	if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		this.removeCallbacks(resetBackCountTask);
    		
    		WLog.i("WasuWebView", "dispatchKeyEvent: " + loadFailed + " mCurBackCount:" + backCount+" MAX_FORCE_BACK_COUNT" +maxForceBackCount );

    		// With the default of 2, the first press makes backCount 1 and goes to the page as key
    		// 340. A second press within 300 ms makes it 2, resets the count and is passed to
    		// default handling. While loadFailed is set, the count is not incremented.
    		if (loadFailed || ++backCount == maxForceBackCount) {//表示页面加载失败了，直接执行回退键的动作，或者返回键已按到最大次数。
    			backCount = 0;
    			// Both branches hand the event to the default dispatch.
    			if (this.canGoBack()) {
    				return super.dispatchKeyEvent(event);
    			} else {
    				return super.dispatchKeyEvent(event);
    			}
    		}else{
    			this.postDelayed(resetBackCountTask, 300);
    		}
    	}
    	
    	// Only key-down events are mapped; key-up events and unmapped keys go to the default
    	// dispatch.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		int jsKeyCode = mapKeyCode(keyCode);
    		if (jsKeyCode != -1) {
    			String jsStr = composeKeyEventJs(jsKeyCode);
    			// Runs the script in the current page, e.g. DPAD_LEFT becomes a keydown with
    			// keyCode 37, and the key is consumed.
    			loadUrl("javascript:" + jsStr);
    			return true;
    		}
    	}
    	
        return super.dispatchKeyEvent(event);
    }
    
	private String composeKeyEventJs(int keyCode) {
		// The same code goes into keyCode, charCode and which, and the event is created bubbling
		// from document.body, so page-level listeners see it.
		String jsKeyStr = "var event = document.createEvent('Events');event.initEvent('keydown',true,true);event.view = document.defaultView;event.altKey = false;event.ctrlKey = false;event.shiftKey = false;event.metaKey = false;event.keyCode = " + keyCode + ";event.charCode = " + keyCode + ";event.which = " + keyCode + ";document.body.dispatchEvent(event);";
		WLog.i("WasuWebView", "composeJsKeyStr: " + jsKeyStr);
		return jsKeyStr;
	}

    /**
     * 重置返回键计数
     */
    public void resetBackCount() {
    	WLog.d("web", "WasuWebView resetWebView");
    	this.backCount = 0;
    }

	/**
	 * 将Android键值转换为网页使用的键值，无对应时返回-1
	 */
	private int mapKeyCode(int keyCode) {
		// Arrows and Enter give the usual browser key codes. DPAD_CENTER falls through to Enter's
		// 13, and fast-forward/next and rewind/previous each share a code.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return 101;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return 102;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 37;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 39;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 38;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 40;
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
			
		case KeyEvent.KEYCODE_ENTER:
			return 13;
			
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			return 373;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			return 372;
		case KeyEvent.KEYCODE_BACK:
			return 340;
			
		default:
			return -1;
		}
	}
}
