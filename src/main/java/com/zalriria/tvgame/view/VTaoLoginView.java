/*
 * Shows a Taobao QR-code login panel sized from the host's display width, keeps the code
 * refreshed, and on login sends the user to the game view or the guess-you-like view. onCreateView
 * wires a URL listener and queues the first refresh message. Each login() asks the QR view for a
 * code. Retrieved URLs come back as messages to a main-looper handler, which draws the bitmap and
 * re-arms a 60-second refresh. Login-service callbacks for scan, refresh and failure also become
 * handler messages that toggle a scan-success icon and a timed overlay, and TYPE records what
 * caused the latest reload so the overlay text matches. Instances must come from getInstance so
 * context and action are set before onCreateView, and onDestroy cancels every pending message.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.google.zxing.WriterException;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.base.BaseContentView;
import com.zalriria.tvgame.entity.ZTCItem;
import com.yunos.tvbuyview.request.QRTaskListener;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.zalriria.tvgame.utils.TvGameLog;

import java.lang.ref.WeakReference;

/**
 * Receives login results through QRTaskListener while registered, between onCreateView and
 * onDestroy.
 */
public class VTaoLoginView extends BaseContentView implements QRTaskListener.QRResultListener{

    /**
     * Set only by getInstance; onCreateView and setInfo read resources through it, so it must be
     * non-null before the view is created.
     */
    private Context context;
    private TaoBaoQRView mQRView;
    private ImageView qrCodeImage;
    private ImageView ivQrScanSuccess;
    private RelativeLayout rlQrOver;//登录超时遮罩
    private TextView tvTipScan;//扫码提示
    private TextView tvHPopTip;//扫码超时提示
    private View view;
    /**
     * True until the first QR URL is drawn, so the first code appears without the timeout overlay.
     */
    private boolean isFirst;
    private static final String TAG = "VTaoLoginView";
    /**
     * Records which event triggered the latest QR reload; the 0x21 case picks the overlay text
     * from it.
     */
    private String TYPE = "time_out";
    /**
     * Destination after a successful login, taken from the bundle's "type" entry.
     */
    private String type = "play_game";
    private InnerTaoBaoGameAction action;
    private ZTCItem ztcItem;

    /**
     * Factory that fills in context and action, which the no-argument constructor leaves unset.
     */
    public static VTaoLoginView getInstance(Context context, InnerTaoBaoGameAction action) {
        VTaoLoginView com = new VTaoLoginView();
        com.context = context;
        com.action = action;
        return com;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_tao_login_v, container, false);
        // All widths derive from action.getDisplayPixel(); the outer panel takes it whole.
        view.findViewById(R.id.ll_qr_login).getLayoutParams().width = action.getDisplayPixel();
        qrCodeImage = (ImageView) view.findViewById(R.id.qrCode_image);
        ivQrScanSuccess = (ImageView) view.findViewById(R.id.iv_qr_scan_success);
        rlQrOver = (RelativeLayout) view.findViewById(R.id.rl_qr_orverdue);
        // Hidden at start; only the 0x21 and 0x24 handler cases show it, each for about 3 seconds.
        rlQrOver.setVisibility(View.INVISIBLE);
        tvTipScan = (TextView) view.findViewById(R.id.tv_tip_scan);
        tvHPopTip = (TextView) view.findViewById(R.id.tv_pop_tip);

        mQRView = (TaoBaoQRView) view.findViewById(R.id.ali_auth_qrview);

        FrameLayout rl = view.findViewById(R.id.rl_qrcode_view);
        LinearLayout.LayoutParams rlRL = (LinearLayout.LayoutParams) rl.getLayoutParams();
        // Padding is 2% of the display width on every side, e.g. 400 px gives 8 px.
        rl.setPadding((int)(action.getDisplayPixel() * 0.02),(int)(action.getDisplayPixel() * 0.02),(int)(action.getDisplayPixel() * 0.02),(int)(action.getDisplayPixel() * 0.02));
        // The QR frame is square, capped by the dp_368 dimension; with 400 px it is min(dp_368,
        // 368).
        rlRL.width= rlRL.height = Math.min(context.getResources().getDimensionPixelOffset(R.dimen.dp_368), (int)(action.getDisplayPixel() * 0.92));
        FrameLayout.LayoutParams rlLP = (FrameLayout.LayoutParams)rlQrOver.getLayoutParams();
        // The expiry overlay spans the same width as the panel.
        rlLP.width = action.getDisplayPixel();

        if(getBundle() != null){
            // Without a bundle, type keeps its play_game default.
            type = getBundle().getString("type");
        }
        if(type.equals("guess_like")){
            // The item is only needed for the guess_like route, where it is passed to
            // showGuessLikeView.
            ztcItem = (ZTCItem) getBundle().getSerializable("ztcItem");
        }
        setInfo();
        // Registered here and removed in onDestroy, so login callbacks only reach a live view.
        QRTaskListener.registerQRListener(this);
        mQRView.setQRCodeListener(new TaoBaoQRView.QRCodeListener() {
            @Override
            public void onQRUrlRetrieved(String url) {
                TvGameLog.d(TAG, "onQRUrlRetrieved  url : " + url);
                // The URL is handed to the main-looper handler, which draws the QR bitmap and
                // manages timers for case 0x1D.
                Message message = mHandler.obtainMessage();
                message.obj = url;
                message.what = 0x1D;
                mHandler.sendMessage(message);
            }
        });

        isFirst = true;
        // Message 0x20 makes the first login() call, which requests the initial QR code.
        mHandler.sendEmptyMessage(0x20);
        return view;
    }

    
    /**
     * Colours the bracketed app name: start is index of 手 minus 1 = 2 and end is index of 宝 plus 2
     * = 8, so characters 2 to 7, brackets included, get the span.
     */
    private void setInfo(){
        int start = "打开【手机淘宝】扫码登录".indexOf("手") -1;
        int end = "打开【手机淘宝】扫码登录".indexOf("宝") +2;
        SpannableString spanString = new SpannableString("打开【手机淘宝】扫码登录");
        int color = context.getResources().getColor(R.color.colorff4400);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字
        tvTipScan.setText(spanString);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: dispose the QR view, unregister, drop queued messages, then
        // release images.
        if(mQRView != null) {
            mQRView.dispose();
        }
        QRTaskListener.unregisterQRListener(this);
        if(mHandler != null){
            // Clearing all messages stops the 60s refresh, 58s icon and 3s overlay timers from
            // firing after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(qrCodeImage != null){
            Drawable drawable = qrCodeImage.getDrawable();
            // The field is nulled before the drawable is released; the 0x1D case checks it for
            // null before drawing.
            qrCodeImage = null;
            recycleDrawableBitmap(drawable);
        }
        if(ivQrScanSuccess != null){
            ivQrScanSuccess.setImageDrawable(null);
            ivQrScanSuccess = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Asks the QR view for a fresh code; the new URL arrives through the listener set in
     * onCreateView. The callback here only logs, and navigation happens in onQRLoginSuccess.
     */
    public void login() {
        if(mQRView != null) {
            mQRView.showQR(new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    TvGameLog.e(TAG, "刷新二维码---");
                }

                @Override
                public void onFailure(int errorcode, String msg) {
                    TvGameLog.e(TAG, "login fail");

                }
            });
        }
    }

    @Override
    public void onQRLoginSuccess(final Session session) {
        // Posted to the view so navigation and preference writes run on the UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                TvGameLog.e(TAG, "切换界面" );
                // A type other than the two cases navigates nowhere, but the session is still
                // saved below.
                switch (type){
                    case "play_game":
                        TvGameLog.e(TAG, "登录成功，会跳转到小游戏界面 ：type  :" + type );
                        action.showPlayGameView();
                        break;
                    case "guess_like":
                        TvGameLog.e(TAG, "登录成功，回跳转到猜你喜欢界面 ：type  :" + type );
                        action.showGuessLikeView(ztcItem, true);
                        break;
                }
                String nick = session.nick;
                String userid = session.userid;
                // The nick and user id are stored under the keys "username" and "userid".
                SharePreUtil.saveString(context, "username", nick);
                SharePreUtil.saveString(context, "userid", userid);
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(context, nick);

            }
        });
    }

    @Override
    public void onQRLoginFailure(int errorCode, String errorText) {
        // Each QR callback only queues a message, so all UI changes run on the main looper and are
        // cancelled by onDestroy.
        mHandler.sendEmptyMessage(0x24);
    }

    @Override
    public void onQRScanCodeSuccess(int errorcode, String msg) {
        mHandler.sendEmptyMessage(0x1E);
    }

    @Override
    public void onRefreshQRCode(int errorcode, String msg) {
        mHandler.sendEmptyMessage(0x23);
    }

    /**
     * The handler holds the view through a WeakReference, so queued delayed messages do not keep a
     * discarded view alive.
     */
    private LoginHandle mHandler = new LoginHandle(VTaoLoginView.this);
    private static class LoginHandle extends Handler{
        private WeakReference<VTaoLoginView> authTaoBaoFragmentWeakReference;
        public LoginHandle(VTaoLoginView authTaoBaoFragment){
            super(Looper.getMainLooper());
            authTaoBaoFragmentWeakReference = new WeakReference<VTaoLoginView>(authTaoBaoFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            VTaoLoginView authTaoBaoFragment = authTaoBaoFragmentWeakReference.get();
            // Messages that arrive after the view has been collected are ignored.
            if (authTaoBaoFragment == null){
                return;
            }
            switch (msg.what) {
                case 0x1D:
                {
                    String json = (String) msg.obj;
                    try {
                        TvGameLog.e(authTaoBaoFragment.TAG, "登录二维码的 json = " + json);
                        // Example: 60s after the first code, 0x20 sets TYPE to time_out and calls
                        // login(); the new URL arrives with isFirst false, so 0x21 shows the
                        // timeout text over the new code.
                        if (!authTaoBaoFragment.isFirst) {
                            // Dropping any queued 0x21 first keeps only one overlay trigger in the
                            // queue.
                            if (authTaoBaoFragment.mHandler.hasMessages(0x21)) {
                                authTaoBaoFragment.mHandler.removeMessages(0x21);
                            }
                            authTaoBaoFragment.mHandler.sendEmptyMessage(0x21);
                        }
                        authTaoBaoFragment.isFirst = false;
                        TvGameLog.e(authTaoBaoFragment.TAG, "json : " + json);
                        if (authTaoBaoFragment.qrCodeImage != null) {
                            // The old drawable is kept and released only after the new bitmap is
                            // set, so the view never shows a released image.
                            Drawable drawable = authTaoBaoFragment.qrCodeImage.getDrawable();
                            authTaoBaoFragment.qrCodeImage.setImageBitmap(QRCodeManager.create2DCode(json,
                                    authTaoBaoFragment.qrCodeImage.getWidth(), authTaoBaoFragment.qrCodeImage.getHeight(), null));
                            authTaoBaoFragment.recycleDrawableBitmap(drawable);
                        }
                    } catch (WriterException e) {
                        // If encoding fails, the previous QR image stays on screen.
                        e.printStackTrace();
                    }
                    if (authTaoBaoFragment.mHandler.hasMessages(0x20)) {
                        authTaoBaoFragment.mHandler.removeMessages(0x20);
                    }
                    // Any pending refresh is dropped first, so only one 60s refresh timer
                    // exists at a time, also when the code could not be drawn.
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(0x20, 60 * 1000);
                }
                    break;
                case 0x1E:
                    TvGameLog.e(authTaoBaoFragment.TAG, "扫码成功！！！！！");
                    if(authTaoBaoFragment.ivQrScanSuccess != null){
                        authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.VISIBLE);
                    }
                    // A repeat scan removes the pending hide and restarts the countdown, so the
                    // icon stays up 58 seconds after the latest scan.
                    if (authTaoBaoFragment.mHandler.hasMessages(0x1F)) {
                        authTaoBaoFragment.mHandler.removeMessages(0x1F);
                    }
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(0x1F, 58 * 1000);
                    break;
                case 0x1F:
                    if(authTaoBaoFragment.ivQrScanSuccess != null){
                        authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 0x20:
                    TvGameLog.e(authTaoBaoFragment.TAG, "展示二维码");
                    // Resetting TYPE makes the reload that follows show the timeout wording.
                    authTaoBaoFragment.TYPE = "time_out";
                    authTaoBaoFragment.login();
                    break;
                case 0x21:
                    TvGameLog.e(authTaoBaoFragment.TAG, "登录超时");
                    // The success icon is hidden while the overlay shows, because the code it
                    // refers to has been replaced.
                    if(authTaoBaoFragment.ivQrScanSuccess != null && authTaoBaoFragment.ivQrScanSuccess.getVisibility() == View.VISIBLE){
                        authTaoBaoFragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    if(authTaoBaoFragment.rlQrOver != null){
                        authTaoBaoFragment.rlQrOver.setVisibility(View.VISIBLE);
                    }
                    if(authTaoBaoFragment.tvHPopTip != null){
                        if ("refresh_code".equals(authTaoBaoFragment.TYPE)){
                            authTaoBaoFragment.tvHPopTip.setText("取消登录!请重新扫描");
                        }else if(authTaoBaoFragment.TYPE.equals("time_out")){
                            authTaoBaoFragment.tvHPopTip.setText("确认超时!请重新扫描");
                        }else{
                            authTaoBaoFragment.tvHPopTip.setText("取消登录!请重新扫码");
                        }
                    }
                    // Removing a pending hide before re-arming gives the overlay a full 3 seconds
                    // from this event.
                    if(authTaoBaoFragment.mHandler.hasMessages(0x22)){
                        authTaoBaoFragment.mHandler.removeMessages(0x22);
                    }
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(0x22, 3000);
                    break;
                case 0x22:
                    if(authTaoBaoFragment.rlQrOver != null){
                        authTaoBaoFragment.rlQrOver.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 0x23:
                    // A server-driven refresh marks TYPE so the overlay for the next code shows
                    // the cancel wording.
                    authTaoBaoFragment.TYPE = "refresh_code";
                    authTaoBaoFragment.login();
                    break;
                case 0x24:
                    if(authTaoBaoFragment.rlQrOver != null){
                        authTaoBaoFragment.rlQrOver.setVisibility(View.VISIBLE);
                    }
                    if(authTaoBaoFragment.tvHPopTip != null) {
                        authTaoBaoFragment.tvHPopTip.setText("登录失败！请重新扫码");
                    }
                    // Same re-arming as 0x21: the failure overlay stays visible for 3 seconds from
                    // the latest failure.
                    authTaoBaoFragment.mHandler.removeMessages(0x22);
                    authTaoBaoFragment.mHandler.sendEmptyMessageDelayed(0x22, 3000);
                    break;
            }
        }
    }

}
