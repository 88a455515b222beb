/*
 * Shows a QR code for remote login by binding to a login service in this app's package and
 * reacting to its callbacks. The service's ILoginService callbacks become numbered messages on a
 * main-looper handler, which drives the view. Messages 32 and 35 ask the service for a code.
 * Message 29 draws the returned code and schedules the next request a minute later. Messages 30
 * and 31 show and then hide the scan-success image, and 33, 34 and 36 show and then hide the
 * overlay with a status text. A successful login stores the session and the user names, then, on
 * the UI thread, starts the purchase step chosen by the action or goes back.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.google.zxing.WriterException;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.process.ProcessCreateOrder;
import com.zalriria.tvgame.service.ILoginCallback;
import com.zalriria.tvgame.service.ILoginService;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import mtopsdk.mtop.global.SDKUtils;

public class AuthTaoBaoFragment extends ContentFragment {
    private final static String TAG = AuthTaoBaoFragment.class.getName();
    private LinearLayout llAuthBg;
    private View rootView;

    private TextView tvTipScan;
    private TextView tvHPopTip;
    private RecycleBitmapImageView qrCodeImage;
    private RecycleBitmapImageView ivQrScanSuccess;

    /**
     * True until the first code is drawn on this view; while it is true, case 29 skips the expiry
     * overlay, so only codes that replace an earlier one show it. onCreateView resets it to true.
     */
    private boolean isFirst;
    /**
     * Set in onPause so that onResume requests a fresh code only after a real pause, and not on
     * the first resume that follows onCreateView.
     */
    private boolean mPaused;
    private RelativeLayout rlQrOver;

    /**
     * Picks the overlay text in case 33. Message 32 sets the time-out value and message 35 sets
     * the refresh value before calling login, so the text matches how the next code was requested.
     */
    private String TYPE = ContentsConst.TYPE_TIME_OUT;
    /**
     * Purchase parameters read from the arguments in onCreateView and passed unchanged to the
     * purchase step after login. These defaults hold only when there is no argument bundle; a
     * bundle that lacks a key yields null or 0.
     */
    private String mItemId = "";
    private int mQuantity = 1;
    private String mSkuId = "";
    private String mExParams = "";
    private int mType;

    /**
     * Context and action go straight into inherited fields rather than into the argument bundle,
     * which carries only the purchase parameters.
     */
    public static AuthTaoBaoFragment newInstance(Context context, InnerDirectAction action) {
        AuthTaoBaoFragment f = new AuthTaoBaoFragment();
        f.mContext = context;
        f.mAction = action;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mItemId = getArguments().getString("mItemId");
            mSkuId = getArguments().getString("mSkuId");
            mQuantity = getArguments().getInt("mQuantity");
            mExParams = getArguments().getString("mExParams");
            mType = getArguments().getInt("mType");
        }

        rootView = inflater.inflate(R.layout.layout_horizontal_qrlogin, container, false);
        qrCodeImage = (RecycleBitmapImageView) rootView.findViewById(R.id.qrCode_image);
        ivQrScanSuccess = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_qr_scan_success);
        rlQrOver = (RelativeLayout) rootView.findViewById(R.id.rl_qr_orverdue);
        // The overlay starts hidden; cases 33 and 36 show it and case 34 hides it again.
        rlQrOver.setVisibility(View.INVISIBLE);
        tvTipScan = (TextView) rootView.findViewById(R.id.tv_tip_scan);
        tvHPopTip = (TextView) rootView.findViewById(R.id.tv_h_pop_tip);

        // A background value of 0 means no custom background, so the layout keeps its own.
        if (null != mAction && 0 != mAction.getFloatLayerBackground()) {
            llAuthBg = (LinearLayout) rootView.findViewById(R.id.ll_auth_bg);
            llAuthBg.setBackgroundResource(mAction.getFloatLayerBackground());
        }
        setInfo();
        // Binds only when no service is held yet, and onServiceConnected then sends 32 for the
        // first code. BIND_AUTO_CREATE starts the service if needed, and setPackage keeps the
        // intent inside this app.
        if (null == mService) {
            Intent intent = new Intent();
            intent.setPackage(mContext.getPackageName());
            intent.setAction("alibaba.zalriria.tvbuy.login");
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
        // Set before any code can arrive, so the first 29 handled for this view shows no expiry
        // overlay.
        isFirst = true;
        // When the view is rebuilt while an earlier binding is still connected, no new
        // onServiceConnected fires, so the code is requested here directly.
        if (null != mService) {
            mHandler.sendEmptyMessage(32);
        }
        UTDetailAnalyUtil.utQRCodePage();
        return loadViewWithAnimation(rootView);
    }

    /**
     * Colors each app name together with its brackets. In the first case "手" is at index 3, so
     * startPos is 2 (the opening bracket), and "宝" is at 6, so the exclusive endPos is 8, which
     * takes in the closing bracket at 7. The second span works the same way and gives 9 to 13.
     */
    private void setInfo() {
        String temp = "打开【手机淘宝】或【天猫】扫码登录";
        int startPos = temp.indexOf("手") - 1;
        int endPos = temp.indexOf("宝") + 2;
        SpannableString ss = new SpannableString(temp);
        int color = mContext.getResources().getColor(R.color.colorff4400);
        ss.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        startPos = temp.indexOf("天") - 1;
        endPos = temp.indexOf("猫") + 2;
        color = mContext.getResources().getColor(R.color.colorff0036);
        ss.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipScan.setText(ss);
    }

    /**
     * Asks the service for a QR login using the app key; the results come back through
     * iLoginCallback, starting with onQRCodeRetrieved. Nothing happens before the service is
     * connected, and a RemoteException is only printed, so no code request stays pending.
     */
    public void login() {
        if (null != mService) {
            try {
                mService.doRemoteLogin(KernelContext.getAppKey(), iLoginCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This also drops the pending 60 s refresh (32). onResume requests a new code.
        mHandler.removeCallbacksAndMessages(null);
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a code only after a pause. A first resume leaves that to onCreateView and
        // onServiceConnected.
        if (mPaused) {
            mPaused = false;
            if (null != mService) {
                mHandler.sendEmptyMessage(32);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The bitmap is recycled and the field set to null, so the handler's null checks skip the
        // image instead of reaching a recycled bitmap.
        if (qrCodeImage != null) {
            recycleDrawableBitmap(qrCodeImage.getDrawable());
            qrCodeImage = null;
        }
        if (ivQrScanSuccess != null) {
            ivQrScanSuccess.setImageDrawable(null);
            ivQrScanSuccess = null;
        }
        super.onDestroy();
    }

    /**
     * Stays null until onServiceConnected; login and the request paths in onCreateView and
     * onResume check it before use.
     */
    private ILoginService mService;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ILoginService.Stub.asInterface(service);
            mHandler.sendEmptyMessage(32);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Bound to the main looper, so messages that iLoginCallback sends from binder threads are
     * handled on the UI thread, where views may be changed.
     */
    private final mHandler mHandler = new mHandler(this);

    private static final class mHandler extends Handler {
        /**
         * A weak reference, so delayed messages of up to a minute do not keep a destroyed fragment
         * alive; once it is cleared, handleMessage drops every message.
         */
        private WeakReference<AuthTaoBaoFragment> authTaoBaoFragmentWeakReference;

        mHandler(AuthTaoBaoFragment authTaoBaoFragment) {
            super(Looper.getMainLooper());
            authTaoBaoFragmentWeakReference = new WeakReference<AuthTaoBaoFragment>(authTaoBaoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgID = msg.what;
            AuthTaoBaoFragment authTaoBaoFragment = authTaoBaoFragmentWeakReference.get();
            if (authTaoBaoFragment == null) return;
            switch (msgID) {
                case 30:
                    // 扫码成功，显示提示并开始倒计时
                    if (authTaoBaoFragment.ivQrScanSuccess != null) {
                        authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.VISIBLE);
                    }
                    // Removing a pending 31 restarts the countdown on a repeated scan, so the
                    // image hides 58 s after the latest scan rather than after the first one.
                    if (authTaoBaoFragment.mHandler.hasMessages(31)) {
                        authTaoBaoFragment.mHandler.removeMessages(31);
                    }
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(31, 58 * 1000);
                    TvBuyLog.e(TAG, "扫码成功！！！！！");
                    break;
                case 32:
                    TvBuyLog.e(TAG, "展示二维码");
                    // Marks this as a timed or resumed request, so if the new code replaces an old
                    // one, case 33 shows the time-out text.
                    authTaoBaoFragment.TYPE = ContentsConst.TYPE_TIME_OUT;
                    authTaoBaoFragment.login();
                    break;
                case 35:
                    // 刷新二维码
                    authTaoBaoFragment.TYPE = ContentsConst.TYPE_REFRESH_CODE;
                    // Sent on the service's refresh callback; with this marker, case 33 shows the
                    // cancel text for the code that follows.
                    authTaoBaoFragment.login();
                    break;
                case 29:
                    // 收到二维码内容，生成二维码图片
                    String json = (String) msg.obj;
                    try {
                        TvBuyLog.e(TAG, "登录二维码的 json = " + json);
                        // Each code after the first on this view shows the expiry overlay.
                        // Removing a queued 33 before sending keeps to one overlay run per code.
                        if (!authTaoBaoFragment.isFirst) {
                            if (authTaoBaoFragment.mHandler.hasMessages(33)) {
                                authTaoBaoFragment.mHandler.removeMessages(33);
                            }
                            authTaoBaoFragment.mHandler.sendEmptyMessage(33);
                        }
                        authTaoBaoFragment.isFirst = false;
                        if (authTaoBaoFragment.qrCodeImage != null) {
                            // The old drawable is taken before the new bitmap is set and recycled
                            // only afterwards, so the view never draws a recycled bitmap.
                            Drawable bitmapDrawable = authTaoBaoFragment.qrCodeImage.getDrawable();
                            authTaoBaoFragment
                                    .qrCodeImage
                                    .setImageBitmap(QRCodeManager
                                            .create2DCode(json, authTaoBaoFragment.qrCodeImage.getWidth(), authTaoBaoFragment.qrCodeImage.getHeight(), null));
                            authTaoBaoFragment.recycleDrawableBitmap(bitmapDrawable);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    // 刷新二维码的时间
                    if (authTaoBaoFragment.mHandler.hasMessages(32)) {
                        authTaoBaoFragment.mHandler.removeMessages(32);
                    }
                    // Each drawn code lives one minute before 32 asks for the next. Removing a
                    // queued 32 first leaves only one refresh pending when codes arrive close
                    // together. A WriterException skips the drawing but still reaches this
                    // scheduling.
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(32, 1 * 60 * 1000);
                    break;
                case 33:
                    // 显示超时提示
                    TvBuyLog.e(TAG, "登录超时");
                    if (authTaoBaoFragment.ivQrScanSuccess != null && authTaoBaoFragment.rlQrOver != null) {
                        // The scan-success image is hidden under the expired code; its pending 31
                        // stays queued and later hides a view that is already hidden.
                        if (authTaoBaoFragment.ivQrScanSuccess.getVisibility() == View.VISIBLE) {
                            authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                        }
                        authTaoBaoFragment.rlQrOver.setVisibility(View.VISIBLE);
                    }
                    if (authTaoBaoFragment.tvHPopTip != null) {
                        // A refresh from the service (35) gives the cancel text, and a timed or
                        // resumed request (32) gives the time-out text.
                        if (authTaoBaoFragment.TYPE.equals(ContentsConst.TYPE_REFRESH_CODE)) {
                            authTaoBaoFragment.tvHPopTip.setText("取消登录!请重新扫描");
                        } else if (authTaoBaoFragment.TYPE.equals(ContentsConst.TYPE_TIME_OUT)) {
                            authTaoBaoFragment.tvHPopTip.setText("确认超时!请重新扫描");
                        } else {
                            authTaoBaoFragment.tvHPopTip.setText("取消登录!请重新扫码");
                        }
                    }
                    if (authTaoBaoFragment.mHandler.hasMessages(34)) {
                        authTaoBaoFragment.mHandler.removeMessages(34);
                    }
                    // The overlay stays for three seconds; removing and resending restarts that
                    // window if another code expires in the meantime.
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    UTDetailAnalyUtil.utQRPayViewOver();
                    break;
                case 34:
                    // 隐藏超时提示
                    if (authTaoBaoFragment.rlQrOver != null) {
                        authTaoBaoFragment.rlQrOver.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 31:
                    // 倒计时 关闭
                    if (authTaoBaoFragment.ivQrScanSuccess != null) {
                        authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 36:
                    // 登录失败
                    if (authTaoBaoFragment.rlQrOver != null && authTaoBaoFragment.tvHPopTip != null) {
                        authTaoBaoFragment.rlQrOver.setVisibility(View.VISIBLE);
                        authTaoBaoFragment.tvHPopTip.setText("登录失败！请重新扫码");
                    }
                    // Removing a queued 34 gives the failure text its full three seconds, even if
                    // an expiry overlay was about to hide.
                    authTaoBaoFragment.mHandler.removeMessages(34);
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    break;
            }
        }
    }

    /**
     * The service calls these methods on binder threads, so each one forwards to the handler or
     * posts to the root view instead of changing views itself.
     */
    private ILoginCallback iLoginCallback = new ILoginCallback.Stub() {

        @Override
        public void onQRCodeRetrieved(String base64QRCode) throws RemoteException {
            Message msg = mHandler.obtainMessage();
            msg.obj = base64QRCode;
            msg.what = 29;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onQRScanCodeSuccess(int codeFrom, String codeDesc) throws RemoteException {
            // The scan details are ignored; only the success image and its countdown change.
            mHandler.sendEmptyMessage(30);
        }

        @Override
        public void onRefreshQRCode(int successFrom, String successDesc) throws RemoteException {
            mHandler.sendEmptyMessage(35);
        }

        @Override
        public void onLoginSuccess(String openId, String userId, String nickName, String token) throws RemoteException {
            // The token becomes an internal session, which is stored by invoking the credential
            // manager's private refreshInternalSession through reflection. Any failure there,
            // including a missing method, is only printed, and the flow still registers the
            // session ids and completes the login.
            final CredentialManager credentialManager = CredentialManager.INSTANCE;
            InternalSession sessionInfo = CredentialManager.INSTANCE.createInternalSession(token);

            // 通过反射刷新登录会话
            try {
                Method m = credentialManager.getClass().getDeclaredMethod("refreshInternalSession", InternalSession.class);
                m.setAccessible(true);
                m.invoke(credentialManager, sessionInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SDKUtils.registerSessionInfo(openId, userId);
            onQRLoginSuccess(userId, nickName);
        }

        @Override
        public void onLoginFailure(int errcode, String msg) throws RemoteException {
            // 登陆失败
            mHandler.sendEmptyMessage(36);
        }
    };

    @Override
    public void destroyView() {
        // Unbinds once; setting the connection to null turns later calls into no-ops.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
    }


    private void onQRLoginSuccess(final String userId, final String username) {
        // Posted to the root view so the work runs on the UI thread, because this method is
        // reached from a binder thread.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                SharePreUtil.saveString(mContext, "username", username);
                SharePreUtil.saveString(mContext, "userid", userId);
                mAction.showMessage(57, username + " 亲！欢迎回来 ");
                // A type of -100 goes back through dispatchBackPress(false) with no purchase step.
                // Otherwise the action's add-bag-or-buy code picks the step, and any code other
                // than 55, 56 or 57 leads only to the welcome message and the analysis call.
                if (-100 != mType) {
                    if (mAction.getTypeAddBagOrBuy() == 55) {
                        // 进入加入购物车流程
                        mAction.businessAddBag(mItemId, mQuantity, mSkuId, mExParams);
                    } else if (mAction.getTypeAddBagOrBuy() == 57) {
                        // 进入购买流程
                        mAction.businessAddBag(mItemId, mQuantity, mSkuId, mExParams);
                    } else if (mAction.getTypeAddBagOrBuy() == 56) {
                        // 直接下单
                        ProcessCreateOrder.queryOutPreferentialId(mAction, mItemId, "142857", mQuantity, mSkuId);
                    }
                } else {
                    mAction.dispatchBackPress(false);
                }
                // Runs on both branches, after the purchase step or the back press has started.
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(mContext, username);
            }
        });
    }
}
