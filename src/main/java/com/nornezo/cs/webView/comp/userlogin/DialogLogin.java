/*
 * Shows a given WasuWebView in a full-screen, title-less dialog. The dialog loads the OAuth URL
 * each time it starts and exposes JavaScript bridge objects to the page. When it stops, it tells a
 * one-shot listener whether a userKey is now stored, then blanks the page. The listener is dropped
 * after one report, so it has to be set again before the next showing.
 */
package com.nornezo.cs.webView.comp.userlogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.wasuwebview.WR;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Favorites;
import com.nornezo.cs.webView.comp.wasuwebview.WR_History;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Term;
import com.nornezo.cs.webView.comp.wasuwebview.WR_UserCenter;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;
import com.nornezo.cs.webView.comp.wasuwebview.tv;

public class DialogLogin extends Dialog {

    private String url;
    private WasuWebView webView;

    private LoginStatusListener statusListener;

    public DialogLogin(Context ctx, WasuWebView webView, String oauthUrl) {
        super(ctx);
        this.webView = webView;
        url = oauthUrl;

        // All window and bridge setup runs once, in the constructor.
        setupWebView(ctx);
    }

    public void setLoginStatusListener(LoginStatusListener listener) {
        statusListener = listener;
    }

    //web control
    @SuppressLint({"SetJavaScriptEnabled", "ResourceType"})
    private void setupWebView(Context ctx) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(webView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The second argument of each call is the global name that page scripts use. WR_Term and
        // WR_UserCenter also receive this dialog.
        webView.addJavascriptInterface(new WR(getContext(), webView), "WR");
        webView.addJavascriptInterface(new WR_Term(getContext(), webView,this), "WR_Term");
        webView.addJavascriptInterface(new WR_History(getContext()), "WR_History");
        webView.addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
        webView.addJavascriptInterface(new tv(getContext()), "tv");
        webView.addJavascriptInterface(new WR_UserCenter(getContext(), this), "WR_UserCenter");
        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The URL is reloaded on every start, so a dialog that is shown again begins from the
        // OAuth page.
        loadPage();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(statusListener!=null){
            // Login success is judged by the same rule as UpmProxy.isUserLogged: a non-empty
            // stored "userKey".
            String userKey = AuthSDK.getInstance().getValue("userKey");
            if(TextUtils.isEmpty(userKey)){
                statusListener.onLogStatus(false);
            } else {
                statusListener.onLogStatus(true);
            }
            // Clearing the listener makes the report fire at most once per listener set.
            statusListener=null;
        }
        // The page is blanked after reporting, so hidden content stops running and the next start
        // loads the page fresh.
        webView.loadUrl("about:blank");
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    public WasuWebView getWebView() {
        return webView;
    }

    public interface LoginStatusListener{
        void onLogStatus(boolean isLoginSuccess);
    }
}
