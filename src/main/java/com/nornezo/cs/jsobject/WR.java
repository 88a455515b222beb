/*
 * Bridge object exposed to web pages through @JavascriptInterface: each method turns a page's call
 * into an Android intent, an AuthSDK query or a log upload, and answers asynchronous results by
 * loading a javascript: URL that calls a function the page named. With a WebView, the calls that
 * launch other apps (startApk and the OpenApp branch of layoutCommandHandle) are deferred through
 * onOwnPage, which checks the shown page's host on the UI thread. If the host matches, onOwnPage
 * replays the call on a fresh WR built without a view, and that viewless instance does the work
 * directly. Without a WebView, the page callbacks have nowhere to go and are dropped or only
 * logged. preTimeMills is the only field changed after construction, and it exists to space out
 * openDetail calls.
 */
package com.nornezo.cs.jsobject;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.LayoutCodeMap;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.XHYYJEnquiryResult;
import com.nornezo.cs.module.InstallOtherAppModule;
import com.nornezo.cs.module.LogReaderModule;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.module.log.WLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WR {

    private static final String TAG = "WR";
    private Context mContext;
    /**
     * Packages that startApk launches with fixed intents instead of asking the package manager for
     * a launch intent.
     */
    private static final String MIGU_XUETANG_PACKAGENAME = "com.hschinamobile.hestudy";
    private static final String LETV_SUPERSPORT_PACKAGENAME = "com.lesports.tv";
    /**
     * Null when built with the one-argument constructor; page callbacks are then skipped, and app
     * launches run at once instead of going through onOwnPage.
     */
    private WebView webView;
    /**
     * Time of the last accepted openDetail call, 0 until the first one.
     */
    private long preTimeMills;

    /**
     * Used by app code and by onOwnPage's replays; with no view, the launch methods act directly.
     */
    public WR(Context c) {
        mContext = c;
    }

    public WR(Context c, WebView webView){
        mContext = c;
        this.webView = webView;
    }

    /**
     * Whether url is a page of the app's own servers: the hosts of its user, user-centre, pay and content pages, and
     * of the coin recharge's pay page (FragmentCoinRecharge).
     */
    private static boolean isOwnPage(String url) {
        // A null URL parses as an empty one, whose scheme is null, so it matches no candidate and
        // the method returns false.
        Uri page = Uri.parse(url == null ? "" : url);
        IBuilderTypeInterface builder = BuilderTypeManager.getInstance();
        for (String own : new String[]{builder.getHttp_user(), builder.getUserCenterUrl(), builder.getPayUrl(), builder.getHttp_ad(), "https://pay.example"}) {
            if (("http".equals(page.getScheme()) || "https".equals(page.getScheme())) && Uri.parse(own).getHost().equalsIgnoreCase(page.getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a page's call on the UI thread, where the WebView is read (bridge calls come on a thread of their own), and
     * only while the view shows a page of the app's own servers, so that no other site the view reaches makes it.
     */
    public static void onOwnPage(final WebView webView, final Runnable call) {
        // Because the check is posted, the bridge method returns before the call runs, and the URL
        // checked is the one shown when the post runs, not the one shown when the page made the
        // call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isOwnPage(webView.getUrl())) {
                call.run();
            }
        });
    }

    /**
     * Opens url with ACTION_VIEW and SINGLE_TOP, at most once per second: calls at 0, 600 and 1200
     * ms start activities only at 0 and 1200, because the skipped 600 ms call leaves preTimeMills
     * at 0. A URL that no activity handles throws, and the catch swallows it.
     */
    @JavascriptInterface
    public void openDetail(String url) {
        try {
            //忽略1s内的重复调用
            long curTimeMills = System.currentTimeMillis();
            if (preTimeMills == 0 || (curTimeMills - preTimeMills) > 1000) {
                preTimeMills = curTimeMills;
                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                it.setData(content_url);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(it);
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Starts whatever activity handles the collection action; if none exists, the exception is
     * swallowed and the page sees nothing.
     */
    @JavascriptInterface
    public void openCollection() {
        try {
            Intent it = new Intent("com.wasutv.action.opencollection");
            mContext.startActivity(it);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Starts whatever activity handles the history action; if none exists, the exception is
     * swallowed.
     */
    @JavascriptInterface
    public void openHistory() {
        try {
            Intent it = new Intent("com.wasutv.action.openhistory");
            mContext.startActivity(it);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * With a view, an OpenApp command in either spelling is deferred to onOwnPage; every other
     * command, and any command on a viewless WR, goes straight to IntentMap with extra passed as
     * the "Extra" string, a null extra becoming empty.
     */
    @JavascriptInterface
    public void layoutCommandHandle(String intentClass, String packageName, String extra) {
        // The viewless replay fails the webView test, so it falls through to the launch instead of
        // deferring again.
        if (webView != null && ("OpenApp".equalsIgnoreCase(intentClass) || LayoutCodeMap.OPENTOAPP.equals(intentClass))) {
            // a page's command that starts another app, as startApk does
            onOwnPage(webView, () -> new WR(mContext).layoutCommandHandle(intentClass, packageName, extra));
            return;
        }
        Intent it = new Intent();
        it.putExtra("Extra", extra == null ? "" : extra);
        IntentMap.startIntent(mContext, it, intentClass, packageName, null);
    }

    /**
     * Starts ActivityPlayer with play type 1, the loop value as play index and jsonUrl as data
     * URI; an empty or null jsonUrl is logged and nothing is started.
     */
    @JavascriptInterface
    public void loopPlay(String jsonUrl, int loop) {
        WLog.i(TAG, "loopPlay");
        if (TextUtils.isEmpty(jsonUrl)) {
            WLog.e(TAG, "loopPlay check params jsonUrl fail");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
        intent.putExtra(IntentConstant.PLAY_INDEX.value(), loop);
        intent.putExtra(IntentConstant.DATAURI.value(), jsonUrl);
        IntentMap.startIntent(mContext, intent, null, null, ActivityPlayer.class);
    }


    @JavascriptInterface
    public void startApk(String packageInfo) {
        // The replay built in onOwnPage has no view, so it passes this test and does the launch
        // below.
        if (webView != null) { // a page's call; without a web view it is the app's own (ActivityOpenApp)
            onOwnPage(webView, () -> new WR(mContext).startApk(packageInfo));
            return;
        }
        Intent installIntent = null;
        try {
            // packageInfo must be a JSON object; malformed text throws here, and the catch below
            // only logs it.
            JSONObject data = new JSONObject(packageInfo);
            String action = data.optString("actionName");
            String pkgaeName = data.optString("packageName");
            String download = data.optString("download");

            // Cases are tried in order: the two fixed packages, then any other package through its
            // launch intent, then a bare action, and last a plain ACTION_VIEW with no data.
            if (!TextUtils.isEmpty(pkgaeName) && TextUtils.equals(pkgaeName, LETV_SUPERSPORT_PACKAGENAME)) {
                installIntent = new Intent(action);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (!TextUtils.isEmpty(pkgaeName) && TextUtils.equals(pkgaeName, MIGU_XUETANG_PACKAGENAME)) {
                installIntent = new Intent();
                ComponentName componentName = new ComponentName(MIGU_XUETANG_PACKAGENAME, "com.chinamobile.hestudy.activity.LogoActivity");
                installIntent.setComponent(componentName);
                installIntent.setAction(Intent.ACTION_MAIN);
            } else if (!TextUtils.isEmpty(pkgaeName)) {
                // Null when the package is absent or has no launcher activity; then the download
                // URL, if any, goes to InstallOtherAppModule, and nothing is launched in this
                // call.
                installIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkgaeName);
                if (installIntent == null) {
                    // Not installed: downloaded and offered for install, as the OpenApp command does.
                    if (TextUtils.isEmpty(download)) {
                        WLog.e(TAG, "startApk package not installed: " + pkgaeName);
                        return;
                    }
                    InstallOtherAppModule.getInstance().init(mContext);
                    InstallOtherAppModule.getInstance().dowanloadApk(download);
                    return;
                }
            } else if (!TextUtils.isEmpty(action)) {
                installIntent = new Intent(action);
            } else {
                installIntent = new Intent(Intent.ACTION_VIEW);
            }

            // Every key except the three control keys becomes a string extra:
            // {"packageName":"p","id":7,"download":"u"} for an installed p gives p's launch intent
            // with extra id="7", since getString turns the number into text.
            Iterator<String> it = data.keys();
            String key = "";

            while (it.hasNext()) {
                key = it.next();
                if ("actionName".equals(key))
                    continue;
                else if ("packageName".equals(key))
                    continue;
                else if ("download".equals(key))
                    continue;

                installIntent.putExtra(key, data.getString(key));
            }

            // An intent that no activity handles throws here, and the catch logs only the
            // exception's message.
            mContext.startActivity(installIntent);
        } catch (Exception e) {
            e.toString();
            WLog.e("WR", e.getMessage());

        }
    }


    /**
     * Uploads logs through LogReaderModule and reports the outcome to the page function named
     * method, passing '0' when the listener gets true and '1' when it gets false; without a view,
     * nothing is reported.
     */
    @JavascriptInterface
    public void logUpload(final String method) {
        /**
         * web页面日志定位接口
         * @param method             回调js
         */
        LogReaderModule.WRLogHolder.upLoadLog(new LogReaderModule.WRLogHolder.logUpLoadListener() {
            @Override
            public void onResult(boolean status) {
                if (status) { // 1：失败，0:成功
                    if (webView != null) {
                        webView.loadUrl("javascript:" + method + "('0')");
                    }
                } else {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + method + "('1')");
                    }
                }
            }
        });
    }


    /**
     * Only writes an error line to the log; all three arguments are ignored.
     */
    @JavascriptInterface
    public void livePlay(String coding, String name, String background) {
        WLog.e(TAG, "it is deleted by zhangsan ,because the code not changed for more than two years");
    }


    /**
     * 根据节目id来查询收费价格
     *
     * @param resourceId 节目ID
     * @param funcName   回调函数
     */
    @JavascriptInterface
    public void queryPrice(String resourceId, String resourceName, String resourceRights, final String funcName) {

        // resourceRights goes to the SDK under the key orderType. On code 0 with non-null info,
        // the page gets status '0' and the two prices, for example funcName('0', '9.9', '19.9').
        // Otherwise both prices stay -1, which as doubles print as -1.0, giving funcName('1',
        // '-1.0', '-1.0').
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("resourceName", resourceName);
        params.put("orderType", resourceRights);

        //查询价格
        AuthSDK.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String message, Object info) {

                int status;
                double price = -1;
                double originPrice = -1;
                if (code == 0 && info != null) {
                    status = 0;
                    PriceInfo priceInfo = (PriceInfo) info;
                    price = priceInfo.mPrice;
                    originPrice = priceInfo.mOriginalPrice;

                } else {
                    status = 1;
                    WLog.d("WR", "WR queryPrice error");
                }

                if (webView != null) {
                    webView.loadUrl("javascript:" + funcName + "('" + status + "', '" + price + "', '" + originPrice + "')");
                } else {
                    WLog.e(TAG, "WR webView == null");
                }


            }
        });


    }


    /**
     * 用户是否是非广告会员。
     *
     * @param funcName 回调函数
     */
    @JavascriptInterface
    public void isOrderVIP(final String funcName) {


        // The SDK's info is read as UTF-8 bytes of a JSON body. isFree stays -1 when that body
        // cannot be decoded or parsed, and becomes 0 through optInt when the key is absent. Only
        // code 0 with non-null info calls funcName; every other result is just logged, so the page
        // gets no answer.
        AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
            int isFree = -1;

            @Override
            public void result(int code, String message, Object info) {

                if (code == 0 && info != null) {
                    try {
                        JSONObject body = new JSONObject(new String((byte[]) info, "utf-8"));
                        isFree = body.optInt("isFree");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        WLog.e(TAG, "WR isOrderVIP error");
                        e.printStackTrace();
                    }
                    if (webView != null) {
                        webView.loadUrl("javascript:" + funcName + "('" + isFree + "')");
                    }

                } else {
                    WLog.e(TAG, "WR isOrderVIP error");
                }

            }
        });

    }

    /**
     * str must be a JSON object; missing resourceId, resourceName or queryType become empty
     * strings, and malformed JSON is logged with no callback. The page gets status, price,
     * original price and remaining free watch time, so a failure gives funcName('1', '-1.0',
     * '-1.0','-1'), the int time printing without a decimal.
     */
    @JavascriptInterface
    public void actQueryPrice(String str, final String funcName) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String resourceId = jsonObject.optString("resourceId");
            String resourceName = jsonObject.optString("resourceName");
            String queryType = jsonObject.optString("queryType");

            Map<String, Object> params = new HashMap<>();
            params.put("resourceId", resourceId);
            params.put("resourceName", resourceName);
            params.put("queryType", queryType);
            AuthSDK.getInstance().xhyyjEnquiry(params, new AuthListener() {
                @Override
                public void result(int code, String message, Object object) {

                    int status = 1;
                    int freeWatchTime = -1;
                    double price = -1;
                    double originPrice = -1;
                    if (code == 0 && object != null) {
                        status = 0;
                        XHYYJEnquiryResult data = (XHYYJEnquiryResult) object;
                        price = data.getPrice();
                        originPrice = data.getOriginalPrice();
                        freeWatchTime = data.getRemainingFreeWatchTime();

                    } else {
                        WLog.e(TAG, "WR actQueryPrice error");
                    }

                    if (webView != null) {
                        webView.loadUrl("javascript:" + funcName + "('" + status + "', '" + price + "', '" + originPrice + "','" + freeWatchTime + "')");

                    }
                }
            });

        } catch (JSONException e) {
            WLog.e(TAG, "WR actQueryPrice error");
            e.printStackTrace();
        }


    }

    /**
     * Opens the user-centre page at the URL set in BuilderTypeManager; the overload below puts the
     * page's own JSON string in that same argument instead.
     */
    @JavascriptInterface
    public void openUserCenter() {
        IntentMap.startIntent(mContext, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().getUserCenterUrl(), null);
    }

    @JavascriptInterface
    public void openUserCenter(String paramsJson) {
        IntentMap.startIntent(mContext, null, "Wasu_UserCenter", paramsJson, null);
    }


    /**
     * Builds the URL from the common user URL plus a fixed JSP path, tags the intent with device
     * type "cs", and opens it as a user-centre page.
     */
    @JavascriptInterface
    public void openGoldMall() {
        String url = null;
        url = BuilderTypeManager.getInstance().getUserCommonUrl("/jsp/business/gold.jsp?");
        Intent it = new Intent();
        it.putExtra(IntentConstant.DEVICE_TYPE.value(), "cs");
        IntentMap.startIntent(mContext, it, "Wasu_UserCenter", url, null);
    }

    /**
     * Only writes an error line to the log; jsonUrl is ignored.
     */
    @JavascriptInterface
    public void openGuessingHome(String jsonUrl) {
        WLog.e(TAG, "it is delete by zhangsan in 2020.3.9");
    }
}
