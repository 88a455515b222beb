/*
 * Shows a QR code for a TV login and drives its whole life cycle through a Handler bound to the
 * main looper. Most callbacks are turned into numbered messages, so the view work runs in
 * handleMessage. Message 32 is sent once from onCreate and again 60 s after each code is handled.
 * It calls login(), which asks the QR view for a code. The returned URL comes back as 29 and is
 * drawn with a logo. Scan, refresh, failure and timeout messages toggle a scan-success image and
 * show short-lived text in a dialog, while login success finishes the activity.
 */
package com.zalriria.tvgame.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.google.zxing.WriterException;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.tvgame.R;
import com.yunos.tvbuyview.request.QRTaskListener;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.view.AlphaDialog;
import com.zalriria.tvgame.view.TaoBaoQRView;

import java.lang.ref.WeakReference;

public class TvTaoLoginActivity extends BaseActivity implements QRTaskListener.QRResultListener {

    private static final String TAG = "TvTaoLoginActivity";
    private Bitmap taoBaoLogo;
    private ImageView ivQrCodeView;
    private ImageView ivQrScanSuccess;
    private TaoBaoQRView mQRView;
    /**
     * True only until the first QR code is handled. Every later code (29) also posts 33, so the
     * user is told the previous code expired or was cancelled.
     */
    private boolean isFirst;
    /**
     * Chooses the text shown by message 33. It is set to "time_out" by 32 before each timed
     * refresh, and to "refresh_code" by 35 before a refresh the listener asks for.
     */
    private String TYPE = "time_out";

    private AlphaDialog mMsgDialog;
    /**
     * Created with the field, so it exists before onCreate posts to it.
     */
    private LoginHandle mHandler = new LoginHandle(this);

    /**
     * The weak reference means a pending delayed message (up to 60 s) does not keep a finished
     * activity alive. handleMessage drops the message once the reference is cleared. It is bound
     * to the main looper, so views can be touched directly here.
     */
    private static class LoginHandle extends Handler {

        private WeakReference<TvTaoLoginActivity> authTaoBaoFragmentWeakReference;

        public LoginHandle(TvTaoLoginActivity fragment) {
            super(Looper.getMainLooper());
            authTaoBaoFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TvTaoLoginActivity fragment = authTaoBaoFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 29:
                    String json = (String) msg.obj;
                    try {
                        TvGameLog.e(TAG, "登录二维码的 json = " + json);
                        // Skipped for the first code, so opening the screen shows no expiry
                        // notice. Any queued 33 is removed first so the notice is shown once.
                        if (!fragment.isFirst) {
                            if(fragment.mHandler.hasMessages(33)) {
                                fragment.mHandler.removeMessages(33);
                            }
                            fragment.mHandler.sendEmptyMessage(33);
                        }
                        fragment.isFirst = false;
                        TvGameLog.e(TAG, "json : " + json);
                        if (fragment.ivQrCodeView != null) {
                            // The logo is decoded once and reused for every later code.
                            if (fragment.taoBaoLogo == null) {
                                fragment.taoBaoLogo = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.tvtao_qr_small);
                            }
                            // The code is encoded at the image view's current width and height,
                            // together with the cached logo.
                            Bitmap bitmap = QRCodeManager.create2DCode(json, fragment.ivQrCodeView.getWidth(), fragment.ivQrCodeView.getHeight(), fragment.taoBaoLogo);
                            fragment.ivQrCodeView.setImageBitmap(bitmap);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    // Drop any pending refresh first so only one 60 s timer runs; each new QR,
                    // drawn or not, restarts it.
                    fragment.mHandler.removeMessages(32);
                    fragment.mHandler.sendEmptyMessageDelayed(32, 60000);// 超时刷新二维码
                    break;
                case 30:
                    TvGameLog.e(TAG, "扫码成功！！！！！");
                    if(fragment.ivQrScanSuccess != null) {
                        fragment.ivQrScanSuccess.setVisibility(View.VISIBLE);
                    }
                    // Restarting the 58 s timer on each scan keeps the success image up for 58 s
                    // after the latest scan.
                    if(fragment.mHandler.hasMessages(31)) {
                        fragment.mHandler.removeMessages(31);
                    }
                    fragment.mHandler.sendEmptyMessageDelayed(31, 58000);  // extime 小于60s
                    break;
                case 31:
                    if(fragment.ivQrScanSuccess != null) {
                        fragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 32:
                    TvGameLog.e(TAG, "展示二维码");
                    // Reset on every timed refresh, so the next notice reads as a confirm timeout
                    // even if the last refresh came from 35.
                    fragment.TYPE = "time_out";
                    fragment.login();
                    break;
                case 33:
                    TvGameLog.e(TAG, "登录超时");
                    if (fragment.ivQrScanSuccess != null && fragment.ivQrScanSuccess.getVisibility() == View.VISIBLE) {
                        fragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    if ("refresh_code".equals(fragment.TYPE)) {
                        fragment.showMsg("取消登录!请重新扫码");
                    } else if ("time_out".equals(fragment.TYPE)) {
                        fragment.showMsg("确认超时!请重新扫码");
                    } else {
                        fragment.showMsg("扫码超时!请重新扫码");
                    }
                    if(fragment.mHandler.hasMessages(34)) {
                        fragment.mHandler.removeMessages(34);
                    }
                    // The notice is hidden after 3 s by 34. An earlier pending 34 is cancelled so
                    // each new notice gets its full 3 s.
                    fragment.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    break;
                case 34:
                    fragment.hideMsg();
                    break;
                case 35:
                    fragment.TYPE = "refresh_code";
                    fragment.login();
                    break;
                case 36:
                    // Hiding first lets the failure text replace any notice already on screen. The
                    // 3 s hide timer is then restarted.
                    fragment.hideMsg();
                    fragment.showMsg("登录失败！请重新扫码");
                    fragment.mHandler.removeMessages(34);
                    fragment.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_full_screen_login_qr);
        mQRView = findViewById(R.id.ali_auth_qrview);
        ivQrCodeView = findViewById(R.id.iv_qrCode_image);
        ivQrScanSuccess = findViewById(R.id.iv_qr_scan_success);
        // Registered so the QRResultListener callbacks below reach this activity.
        QRTaskListener.registerQRListener(this);
        mQRView.setQRCodeListener(new TaoBaoQRView.QRCodeListener() {
            @Override
            public void onQRUrlRetrieved(String url) {
                TvGameLog.d(TAG, "onQRUrlRetrieved  url : " + url);
                Message message = mHandler.obtainMessage();
                message.obj = url;
                message.what = 29;
                mHandler.sendMessage(message);
            }
        });
        isFirst = true;
        // isFirst must be true before this first 32, so the 29 it leads to draws the code without
        // a timeout notice.
        mHandler.sendEmptyMessage(32);
    }

    @Override
    public void onQRLoginSuccess(Session session) {
        // Posted to the QR view so finish runs on the UI thread.
        mQRView.post(new Runnable() {
            @Override
            public void run() {
                TvGameLog.e(TAG, "login success");
                finish();
            }
        });
    }

    @Override
    public void onQRLoginFailure(int code, String msg) {
        mHandler.sendEmptyMessage(36);
    }

    @Override
    public void onQRScanCodeSuccess(int code, String msg) {
        mHandler.sendEmptyMessage(30);
    }

    @Override
    public void onRefreshQRCode(int code, String msg) {
        mHandler.sendEmptyMessage(35);
    }

    /**
     * Asks the QR view for a new code. The code itself arrives through onQRUrlRetrieved as message
     * 29, so this callback only logs.
     */
    public void login() {

        if (mQRView != null) {
            mQRView.showQR(new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    TvGameLog.e(TAG, "刷新二维码---");
                }

                @Override
                public void onFailure(int i, String s) {
                    TvGameLog.e(TAG, "login fail");
                }
            });
        }
    }


    /**
     * The dialog is created lazily and reused. Null or empty text is ignored and leaves any shown
     * dialog as it is.
     */
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mMsgDialog == null) {
            mMsgDialog = new AlphaDialog(this, R.layout.tvtao_dialog_login_msg);
        }

        ((TextView) mMsgDialog.findViewById(R.id.tv_msg)).setText(msg);

        mMsgDialog.show();
    }

    public void hideMsg() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending delayed message (refresh, hide, timeout) so none runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
        }
    }
}
