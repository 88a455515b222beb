/*
 * Shows a supplied web view full screen in a dialog with no title and a transparent background. It
 * loads the given address each time the dialog starts. On stop it tells a listener whether AuthSDK
 * now holds a user key, then blanks the page so the next showing starts fresh. The web view is
 * given a reference to this dialog at construction, so the page's bridge objects can act on it.
 */
package com.nornezo.cs.widget.viplogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Window;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.wasuwebview.WR;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Favorites;
import com.nornezo.cs.webView.comp.wasuwebview.WR_History;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Term;
import com.nornezo.cs.webView.comp.wasuwebview.WR_UserCenter;
import com.nornezo.cs.webView.comp.wasuwebview.tv;
import com.nornezo.util.SystemUtils;

/**
 * 描述：处理开通VIP 登陆状态的对话框
 * <p>
 */
public class VipDialogLogin extends Dialog {


    // 登陆显示的webView
    private WasuVipWebView webView;
    // 对话框打开时加载的地址
    private String url;

    //完成登陆
    private LoginStatusListener statusListener;

    public VipDialogLogin(Context context, WasuVipWebView webView, String url) {
        super(context);
        this.webView = webView;
        // Registered before initView, so the web view and the bridge objects built there share
        // this dialog instance from the start.
        this.webView.setDialog(this);
        this.url = url;
        initView(context);
    }

    public void setLoginStatusListener(LoginStatusListener listener) {
        statusListener = listener;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        // Must run before setContentView below, because Android refuses window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 不能删除 否则没有透明背景了
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(webView);

        Rect screenSize = SystemUtils.getScreenSize(getContext());
        // Sizes the window to the full screen rectangle from SystemUtils instead of the default
        // dialog size.
        getWindow().setLayout(screenSize.width(), screenSize.height());
        //主app的js 接口对象
        webView.addJavascriptInterface(new WR(getContext(), webView), "WR");
        // Only WR_Term and WR_UserCenter receive this dialog, so only those two bridges can reach
        // it from page script.
        webView.addJavascriptInterface(new WR_Term(getContext(), webView, this), "WR_Term");
        webView.addJavascriptInterface(new WR_History(getContext()), "WR_History");
        webView.addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
        webView.addJavascriptInterface(new tv(getContext()), "tv");
        webView.addJavascriptInterface(new WR_UserCenter(getContext(), this), "WR_UserCenter");
        setCancelable(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here means every showing starts from the configured address, not just the
        // first.
        loadStartUrl();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (statusListener != null) {
            // Login is judged only by whether AuthSDK holds a non-empty "userKey" value; null and
            // empty both count as logged out.
            if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                statusListener.onLogStatus(false);// 未登录
            } else {
                statusListener.onLogStatus(true);//已经登录 回调
            }
            // Cleared after one report, so a later stop without a new setLoginStatusListener call
            // reports nothing.
            statusListener = null;
        }
        //清空webView 的页面
        this.webView.loadUrl("about:blank");
    }

/***********************************************************************
 *                                                                     *
 *          功 能 ：加载开始页面                                                                *
 *          参 数 ：无                                                                        *
 *                                                                     *
 **********************************************************************/
    private void loadStartUrl() {
        webView.loadUrl(url);
    }


    public WasuVipWebView getWebView() {
        return webView;
    }



    /**
     * 登陆完成
     */
    public interface LoginStatusListener{
        /**
         * 登陆完成
         * @param status true 已登录，false 未登录
         */
        void onLogStatus(boolean status);
    }
}
