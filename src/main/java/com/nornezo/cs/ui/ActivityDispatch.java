/*
 * Routes an external launch to the right screen and then closes itself. The query of the launch
 * intent's data URI is read into the id fields; a non-empty layout code there is sent to a target
 * page. If the device is not logged in, the auth flow runs first and authListener resumes the
 * routing when it completes. When the URI gives nothing usable, the intent extras are used to open
 * either the welcome or the register screen. After routing, onCreate records the tvid for
 * statistics and finishes.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.auth.AuthUtils;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.HashMap;
import java.util.Map;

public class ActivityDispatch extends Activity {

    /**
     * Log tag for every message this activity writes.
     */
    private String tag = "ActivityDispatch";
    /**
     * Routing inputs shared by parseUri, routeLaunch, intentActivity and the auth callback. All
     * stay null unless parseUri or routeLaunch fills them.
     */
    String layoutCode = null;
    String url = null;
    String extra = null;
    String catId = null;
    String catPidId = null;
    String assetId = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        WLog.i(tag,"onCreate()");
        // Selects the platform no-display theme, since this activity only dispatches and never
        // shows its own UI.
        setTheme(android.R.style.Theme_NoDisplay);
        this.routeLaunch();
        // The tvid is added as a page element after routing has run, whichever target was chosen.
        Map<String,String> tvidMap = new HashMap<>();
        tvidMap.put("tvid", AuthSDK.getInstance().getValue("tvid"));
        WasuStatistics.getInstance().addPageElem(tvidMap);
        // Called right after routing even when auth is still pending. The auth callbacks also call
        // finish when they complete.
        this.finish();
    }

    /**
     * 路由分发
     */
    private void routeLaunch() {
        // parseUri returns true whenever the intent has a data URI, even one with an empty query.
        // handleLayoutCode then returns false for a null code or an unmatched one, so both cases
        // fall through to the extras path below.
        if (this.parseUri() && this.handleLayoutCode(this.layoutCode)) {
            return;
        }
        Intent intent = this.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // Only layoutCode, url and extra are taken from the extras; catId, catPidId and assetId
        // keep whatever parseUri set, or null.
        this.layoutCode = intent.getStringExtra("layoutCode");
        this.url = intent.getStringExtra("url");
        this.extra = intent.getStringExtra("extra");

        // Defaults to the welcome screen. The register screen is chosen only when the auth SDK
        // exists, the device is unregistered and the user center is not hidden.
        Class activityClass = ActivityWelcome.class;
        if(AuthSDK.getInstance() != null
                && !AuthSDK.getInstance().isDeviceRegister()
                && !BuilderTypeManager.getInstance().getHide_usercenter()){
            activityClass = ActivityRegister.class;
        }
        IntentMap.startIntent(this, null, this.layoutCode, this.url,
                activityClass);

    }

    /**
     * Returns true once it has started something: either the async auth flow, or a target page
     * through intentActivity. It returns false for an empty code, or for a code whose required ids
     * are missing or unknown.
     */
    private boolean handleLayoutCode(String layoutCode) {
        if (!TextUtils.isEmpty(layoutCode)) {
            // 2 means not logged in. The original target is retried in onLoginSuccess, which reads
            // the layoutCode field rather than this parameter.
            if (this.checkAuthState() == 2) {
                AuthUtils.doAuth(this.authListener, false);
                return true;
            }
            return this.intentActivity(layoutCode);
        }
        return false;
    }

    /**
     * Receives the result of the auth started in handleLayoutCode.
     */
    AuthUtils.AuthUtilsListener authListener = new AuthUtils.AuthUtilsListener() {
        @Override
        public void onRegisterFailed(String error) {
            // The error dialog is given this same listener, so any later auth result it triggers
            // arrives back here.
            AuthUtils.showAuthError(ActivityDispatch.this,
                    "设备授权失败，放松一下吧", authListener, false);
        }

        @Override
        public void onLoginSuccess() {
            // Retries the stored target. If it cannot be opened, this falls back to the same
            // welcome/register choice as routeLaunch, but passes no layout code or url.
            if (!intentActivity(layoutCode)) {
                Class activityClass = ActivityWelcome.class;
                if(AuthSDK.getInstance() != null
                        && !AuthSDK.getInstance().isDeviceRegister()
                        && !BuilderTypeManager.getInstance().getHide_usercenter()){
                    activityClass = ActivityRegister.class;
                }
                IntentMap.startIntent(ActivityDispatch.this, null,
                        null, null, activityClass);
            }
            ActivityDispatch.this.finish();
        }

        @Override
        public void Loading() {
        }

        @Override
        public void Loaded() {
        }

        // When the service is stopped, a dedicated screen replaces every other target.
        @Override
        public void serviceStop() {
            IntentMap.startIntent(ActivityDispatch.this, null,
                    null, null, ActivityServiceStop.class);
            ActivityDispatch.this.finish();
        }
    };

    /**
     * 检查用户授权状态
     *
     * @return 1 已登录授权 2 未登录授权
     */
    protected int checkAuthState() {
        // Only two results are possible, so any state other than logged in is treated as not
        // logged in.
        if (AuthSDK.getInstance().isDeviceLogin()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds the target URL for a layout code and starts it through IntentMap, returning true when
     * something was started. Each break means required ids are missing, and the method then
     * returns false. The page URLs share the form domain?s=site&p=page&k=key&v=version plus ids.
     */
    public boolean intentActivity(String layoutCode) {

        // An empty code goes to the main screen, carrying the current url field.
        if (TextUtils.isEmpty(layoutCode)) {
            IntentMap.startIntent(this, null, layoutCode,
                    url, ActivityMain.class);
            return true;
        }
        Intent intent = new Intent();
        switch (layoutCode) {
            case "Category_Movie":
                // The parent id is sent as the catId parameter, and catId itself travels as an
                // intent extra. With catPidId 12 and catId 7, the URL ends in &catId=12 and the
                // extra catId is 7.
                if (TextUtils.isEmpty(catPidId)) break;
                StringBuilder catMovieBuilder =  new StringBuilder(BuilderTypeManager
                        .getInstance().getHTTP_DOMAIN() + "?s="
                        + BuilderTypeManager.getInstance().getSiteId());
                catMovieBuilder.append("&p=")
                        .append("sntCat")
                        .append("&k=" + BuilderTypeManager.getInstance().getUrlKey())
                        .append("&v=" + BuilderTypeManager.getInstance().getVersionNumber())
                        .append("&catId=")
                        .append(catPidId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!TextUtils.isEmpty(catId)){
                    intent.putExtra("catId",catId);
                }
                IntentMap.startIntent(this, intent,
                        layoutCode,  String.valueOf(catMovieBuilder), null);
                WLog.d(tag, "externalCall: " + catMovieBuilder);
                return true;
            // All four codes open the same asset-detail page, and both assetId and catId are
            // required.
            case "Detail_Movie":
            case "Detail_Series":
            case "Detail_Variety":
            case "Player_Wasu":
                if (TextUtils.isEmpty(assetId) || TextUtils.isEmpty(catId))
                    break;
                StringBuilder detailBuilder = new StringBuilder(BuilderTypeManager.getInstance()
                        .getHTTP_DOMAIN() + "?s="
                        + BuilderTypeManager.getInstance().getSiteId());
                detailBuilder.append("&p=")
                        .append("sntAssetDetail")
                        .append("&k=" + BuilderTypeManager.getInstance().getUrlKey())
                        .append("&v=" + BuilderTypeManager.getInstance().getVersionNumber())
                        .append("&catId=").append(catId)
                        .append("&assetId=").append(assetId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  String.valueOf(detailBuilder), null);
                WLog.d(tag, "externalCall: " + detailBuilder);
                return true;
            case "Column_Detail_List1":
                if (TextUtils.isEmpty(catPidId)
                        || TextUtils.isEmpty(catId)) {
                    break;
                }
                StringBuilder detailListBuilder =  new StringBuilder(BuilderTypeManager
                        .getInstance().getHTTP_DOMAIN() + "?s="
                        + BuilderTypeManager.getInstance().getSiteId());
                detailListBuilder.append("&p=")
                        .append("sntAssetsUnion")
                        .append("&k=" + BuilderTypeManager.getInstance().getUrlKey())
                        .append("&v=" + BuilderTypeManager.getInstance().getVersionNumber())
                        .append("&catPid=")
                        .append(catPidId)
                        .append("&catId=")
                        .append(catId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  String.valueOf(detailListBuilder), null);
                WLog.d(tag, "externalCall: " + detailListBuilder);
                return true;
            // The url is passed as it arrived, already percent-decoded by parseQuery.
            case "Link":
                if(TextUtils.isEmpty(url)) {
                    break;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  url, null);
                return true;
            case "Wasu_Search":
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  null, null);
                return true;
            case "Wasu_History":
            case "Wasu_Favorite":
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  null, null);
                return true;
            // Needs no ids, so this code always starts its page.
            case "Fixture_List":
                StringBuilder fixListBuilder =  new StringBuilder(BuilderTypeManager
                        .getInstance().getHTTP_DOMAIN() + "?s="
                        + BuilderTypeManager.getInstance().getSiteId())
                        .append("&p=").append("eSports")
                        .append("&k=" + BuilderTypeManager.getInstance().getUrlKey())
                        .append("&v=" + BuilderTypeManager.getInstance().getVersionNumber());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentMap.startIntent(this, intent,
                        layoutCode,  String.valueOf(fixListBuilder), null);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false only when there is no intent or no data URI. With an empty query it returns
     * true and leaves the fields untouched.
     */
    private boolean parseUri() {
        Intent intent = this.getIntent();
        if (intent == null) {
            WLog.i(tag, "tclUri intent is null");
            return false;
        }
        Uri tclUri = intent.getData();
        if (tclUri == null) {
            WLog.i(tag, "tclUri is null");
            return false;
        }
        // The encoded query is used so that the split on & and = happens before decoding. This way
        // an encoded & inside the url value does not break it apart.
        String conTclUri = tclUri.getEncodedQuery();
        Log.d(tag,"conTclUri: "+conTclUri);
        if (!TextUtils.isEmpty(conTclUri)) {
            HashMap<String, String> tclUriMap = this.parseQuery(conTclUri);
            this.layoutCode = tclUriMap.get("layoutCode");
            this.url = tclUriMap.get("url");
            this.catId = tclUriMap.get("catId");
            this.catPidId = tclUriMap.get("catPidId");
            this.assetId = tclUriMap.get("assetId");
        }
        return true;
    }

    private HashMap<String, String> parseQuery(String data) {
        HashMap<String, String> hashMap = new HashMap<>();
        String[] pairs = data.split("&");
        for (String pair : pairs) {
            String[] p = pair.split("=", 2);
            if (p.length == 2) {
                hashMap.put(p[0], Uri.decode(p[1]));
            }
        }
        return hashMap;
    }


}
