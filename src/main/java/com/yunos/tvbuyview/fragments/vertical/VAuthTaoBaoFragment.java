/*
 * Shows a Taobao QR login code and reacts to scan, login and refresh events. Message 32 calls
 * login(), the TaoBaoQRView returns a code URL that goes to MyHandler on the main looper as
 * message 29, and 29 draws the bitmap and schedules 32 again 60 s later, so the code keeps
 * renewing until onPause or onDestroy clears the queue. QRTaskListener callbacks only post
 * messages that show or hide the scan-success mark and the expired overlay. On login success the
 * session is saved, and then mAction or ProcessCreateOrder is called according to mType and
 * getTypeAddBagOrBuy().
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.google.zxing.WriterException;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.process.ProcessCreateOrder;
import com.yunos.tvbuyview.request.QRTaskListener;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.TaoBaoQRView;

import java.lang.ref.WeakReference;

/**
 * 扫码授权登录
 */

public class VAuthTaoBaoFragment extends ContentFragment implements QRTaskListener.QRResultListener {
    private static final String TAG = "VAuthTaoBaoFragment";
    private View rootView;
    //    扫码成功的提示
    private RecycleBitmapImageView ivQrScanSuccess;
    private RecycleBitmapImageView ivQrCodeView;
    private RelativeLayout rlQrOrverdue;
    private TextView tvTipScan;
    private TextView tvPopTip;
    private FrameLayout rlQrCodeView;
    /**
     * True only from onCreateView until the first message 29 is handled; while true, a new code is
     * drawn without showing the expired overlay (message 33).
     */
    private boolean isFirst;
    /**
     * Set by onPause so that onResume re-registers and requests a new code only after a real
     * pause, not on the first resume after creation.
     */
    private boolean isPaused;
    private TaoBaoQRView mQRView;
    /**
     * Picks the text of the expired overlay in message 33: message 35 sets TYPE_REFRESH_CODE,
     * message 32 sets TYPE_TIME_OUT, and any other value gets the third text.
     */
    private String TYPE = ContentsConst.TYPE_TIME_OUT;
    private String userName = "";
    /**
     * mContext and mAction are set directly on the instance; the item fields below come separately
     * from the arguments Bundle read in onCreateView.
     */
    public static VAuthTaoBaoFragment newInstance(Context context , InnerDirectAction action) {
        VAuthTaoBaoFragment fragment = new VAuthTaoBaoFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    /**
     * These defaults stay when getArguments() is null; with a Bundle, a missing string key gives
     * null and a missing int key gives 0, so mQuantity then becomes 0, not 1.
     */
    public String mItemId = "";
    public int mQuantity = 1;
    public String mSkuId = "";
    public int mType;
    public String mExParams = "";
    /**
     * Exists for the whole fragment lifetime; every view change that follows a callback is made
     * through it on the main looper.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_vertical_qrlogin, container, false);
        rootView.findViewById(R.id.ll_qr_login).getLayoutParams().width = mAction.getDisplayPixel();

        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            mItemId = bundle.getString("mItemId");
            mSkuId = bundle.getString("mSkuId");
            mQuantity = bundle.getInt("mQuantity");
            mType = bundle.getInt("mType");
            mExParams = bundle.getString("mExParams");
        }

        mQRView = (TaoBaoQRView) rootView.findViewById(R.id.ali_auth_qrview);
        ivQrCodeView = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_qrCode_image);
        ivQrScanSuccess = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_qr_scan_success);
        rlQrOrverdue = (RelativeLayout) rootView.findViewById(R.id.rl_qr_orverdue);
        rlQrOrverdue.setVisibility(View.INVISIBLE);
        tvTipScan = (TextView) rootView.findViewById(R.id.tv_scan_tip);
        tvPopTip = (TextView) rootView.findViewById(R.id.tv_pop_tip);
        rlQrCodeView = (FrameLayout) rootView.findViewById(R.id.rl_qrcode_view);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlQrCodeView.getLayoutParams();
        // The code frame is a square of 92% of getDisplayPixel(), capped at dp_368: for 300 px,
        // widthReal is 276.0, so width is 276 unless dp_368 is smaller, with padding 6 px (2%) on
        // each side.
        double widthReal = mAction.getDisplayPixel() * 0.92d;
        int width = Math.min(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_368), (int) widthReal);
        params.width = width;
        params.height = width;
        int qrCodepadding = (int) (mAction.getDisplayPixel() * 0.02d);
        rlQrCodeView.setPadding(qrCodepadding, qrCodepadding, qrCodepadding, qrCodepadding);
        TvBuyLog.e(TAG, "width : " + width + " ， padding : " + qrCodepadding);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rlQrOrverdue.getLayoutParams();
        // The expired overlay spans the full display width, not only the code square.
        params2.width = mAction.getDisplayPixel();

        setInfo();
        // Registered before the first code is requested so that its scan and login callbacks reach
        // this fragment; onPause unregisters and onResume registers again.
        QRTaskListener.registerQRListener(this);

        // The URL is not drawn here; it is sent as message 29 so the bitmap is made and set on the
        // main looper.
        mQRView.setQRCodeListener(new TaoBaoQRView.QRCodeListener() {
            @Override
            public void onQRUrlRetrieved(final String url) {
                TvBuyLog.d(TAG, "onQRUrlRetrieved  url : " + url);
                Message msg = mHandler.obtainMessage();
                msg.obj = url;
                msg.what = 29;
                mHandler.sendMessage(msg);
            }
        });

        // Set before message 32 makes the first login() call, so the first code drawn after
        // creation skips the expired overlay.
        isFirst = true;
        mHandler.sendEmptyMessage(32);
        UTDetailAnalyUtil.utQRCodePage();
        return loadViewWithAnimation(rootView);
    }

    private void setInfo() {
        // The bracketed app name is colored: 手 is at 3 and 宝 at 6, so the span runs from 2 to 8,
        // covering 【 at 2 through 】 at 7.
        int starIndex = "打开【手机淘宝】扫码登录".indexOf("手") - 1;
        int endIndex = "打开【手机淘宝】扫码登录".indexOf("宝") + 2;

        //     定义在前一个字符串中的最小索引（包括） 开始跨度。
        //     定义在前一个字符串中的最后一个索引（不包含）结束跨度。 请注意，最后一个字符没有被着色。
        SpannableString spanStr = new SpannableString("打开【手机淘宝】扫码登录");
        int color = mContext.getResources().getColor(R.color.colorff4400);
        spanStr.setSpan(new ForegroundColorSpan(color), starIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipScan.setText(spanStr);

    }


    /**
     * Only requests a new code; the URL comes back through the QRCodeListener set in onCreateView,
     * and both branches of this callback only log.
     */
    public void login() {
        if (mQRView != null) {
            mQRView.showQR(new LoginCallback() {
                @Override
                public void onSuccess(final Session session) {
                    TvBuyLog.e(TAG, "刷新二维码---");
                }

                @Override
                public void onFailure(int i, final String s) {
                    TvBuyLog.e(TAG, "login fail");
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        QRTaskListener.unregisterQRListener(this);
        // Clears the pending 60 s refresh and any queued hide messages, so nothing changes the
        // views while paused; an overlay already visible stays visible.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, the queue is empty, so message 32 is needed to start the refresh loop
        // again with a new code.
        if (isPaused) {
            isPaused = false;
            QRTaskListener.registerQRListener(this);
            mHandler.sendEmptyMessage(32);
        }
    }

    @Override
    public void onDestroy() {
        if (mQRView != null) {
            mQRView.dispose();
        }
        QRTaskListener.unregisterQRListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (ivQrCodeView != null) {
            // The current QR drawable goes to recycleDrawableBitmap and the field is cleared;
            // message 29 checks this field for null before drawing.
            Drawable drawable = ivQrCodeView.getDrawable();
            recycleDrawableBitmap(drawable);
            ivQrCodeView = null;
        }

        if (ivQrScanSuccess != null) {
            ivQrScanSuccess.setImageDrawable(null);
            ivQrScanSuccess = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mQRView is not set to null, so dispose() may run on it both here and in onDestroy.
        if (mQRView != null) {
            mQRView.dispose();
        }
    }

    @Override
    public void onQRLoginSuccess(final Session session) {
        // rootView.post runs the session handling on the UI thread, where mAction and the views
        // are used.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                userName = session.nick;
                String userId = session.userid;
                SharePreUtil.saveString(mContext, "username", userName);
                SharePreUtil.saveString(mContext, "userid", userId);

                mAction.showMessage(57, userName + " 亲！欢迎回来");

                // mType -100 only closes this page. Otherwise getTypeAddBagOrBuy() decides: 55 and
                // 57 close the page and call businessAddBag, with null or mExParams as the last
                // argument; 56 calls queryOutPreferentialId without closing; any other value does
                // nothing more.
                if (-100 != mType)
                {
                    if (mAction.getTypeAddBagOrBuy() == 55)
                    {
                        mAction.dispatchBackPress(false);
                        mAction.businessAddBag(mItemId, mQuantity, mSkuId, null);

                    }else if (mAction.getTypeAddBagOrBuy() == 56)
                    {
                        ProcessCreateOrder.queryOutPreferentialId(mAction, mItemId, "142857", mQuantity, mSkuId);
                    }else if (mAction.getTypeAddBagOrBuy() == 57)
                    {
                        mAction.dispatchBackPress(false);
                        mAction.businessAddBag(mItemId, mQuantity, mSkuId, mExParams);
                    }
                }else
                {
                    mAction.dispatchBackPress(false);
                }

                // Runs after every branch above, including the -100 case.
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(mContext, userName);
            }
        });
    }

    @Override
    public void onQRLoginFailure(final int errorCode, final String errorMsg) {
        // Each of these QRTaskListener callbacks only posts a message, so all view changes happen
        // in MyHandler.
        mHandler.sendEmptyMessage(36);
    }

    @Override
    public void onQRScanCodeSuccess(int tvTaoInt, String s) {
        mHandler.sendEmptyMessage(30);
    }

    @Override
    public void onRefreshQRCode(int tvTaoInt, String s) {
        mHandler.sendEmptyMessage(35);
    }

    /**
     * Bound to the main looper and holding the fragment weakly, so delayed messages do not keep
     * the fragment reachable; a message arriving after the fragment is collected is dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<VAuthTaoBaoFragment> authTaoBaoFragmentWeakReference;

        public MyHandler(VAuthTaoBaoFragment fragment) {
            super(Looper.getMainLooper());
            this.authTaoBaoFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VAuthTaoBaoFragment fragment = authTaoBaoFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // 刷新二维码
                case 35:
                    // Reached from onRefreshQRCode; TYPE makes the expired overlay that follows
                    // the next code show the cancel text.
                    fragment.TYPE = ContentsConst.TYPE_REFRESH_CODE;
                    fragment.login();
                    break;
                // 显示新的二维码图片
                case 29:
                    TvBuyLog.e(TAG, "ContentsConst.REFALSH_IMAGE.....");
                    String url = (String) msg.obj;
                    try {
                        // Any code after the first means the previous one was replaced, so the
                        // expired overlay is shown through message 33.
                        if (!fragment.isFirst) {
                            if (fragment.mHandler.hasMessages(33)) {
                                fragment.mHandler.removeMessages(33);
                            }
                            fragment.mHandler.sendEmptyMessage(33);
                        }
                        fragment.isFirst = false;
                        TvBuyLog.e(TAG, "json : " + url);
                        if (fragment.ivQrCodeView != null)
                        {
                            Drawable drawable = fragment.ivQrCodeView.getDrawable();
                            Bitmap bitmap = QRCodeManager.create2DCode(url, fragment.ivQrCodeView.getWidth(), fragment.ivQrCodeView.getHeight(), null);
                            fragment.ivQrCodeView.setImageBitmap(bitmap);
                            // The old drawable is recycled only after the new bitmap is set, so
                            // the view never shows the recycled one.
                            fragment.recycleDrawableBitmap(drawable);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    // The pending refresh is removed before rescheduling, so only one message 32
                    // is queued.
                    if (fragment.mHandler.hasMessages(32)) {
                        fragment.mHandler.removeMessages(32);
                    }
                    // Each code lives 60 s before message 32 fetches another. On
                    // WriterException the image is kept and the 60 s refresh is still scheduled.
                    fragment.mHandler.sendEmptyMessageDelayed(32, 1 * 60000);
                    break;
                // 扫码成功
                case 30:
                    if (fragment.ivQrScanSuccess != null) {
                        fragment.ivQrScanSuccess.setVisibility(View.VISIBLE);
                    }
                    if (fragment.mHandler.hasMessages(31)) {
                        fragment.mHandler.removeMessages(31);
                    }
                    // The scan-success mark is hidden again 58 s later; any earlier pending hide
                    // is replaced, so the count restarts on each scan.
                    fragment.mHandler.sendEmptyMessageDelayed(31, 58 * 1000);
                    break;
                // 隐藏扫码成功的提示
                case 31:
                    if (fragment.ivQrScanSuccess != null) {
                        fragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    break;

                // 超时后重新获取二维码
                case 32:
                    fragment.TYPE = ContentsConst.TYPE_TIME_OUT;
                    fragment.login();
                    break;
                // 二维码失效提示
                case 33:
                    // The overlay replaces the scan-success mark, and its text follows TYPE as
                    // last set by message 32 or 35.
                    if (fragment.ivQrScanSuccess != null && fragment.ivQrScanSuccess.getVisibility() == View.VISIBLE) {
                        fragment.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    if (fragment.rlQrOrverdue != null) {
                        fragment.rlQrOrverdue.setVisibility(View.VISIBLE);
                    }
                    if (fragment.tvPopTip != null) {
                        if (ContentsConst.TYPE_REFRESH_CODE.equals(fragment.TYPE)) {
                            fragment.tvPopTip.setText("取消登录!请重新扫码");
                        } else if (ContentsConst.TYPE_TIME_OUT.equals(fragment.TYPE)) {
                            fragment.tvPopTip.setText("确认超时!请重新扫码");
                        } else {
                            fragment.tvPopTip.setText("扫码超时!请重新扫码");
                        }
                    }
                    if (fragment.mHandler.hasMessages(34)) {
                        fragment.mHandler.removeMessages(34);
                    }
                    // The overlay is hidden 3000 ms later by message 34; a pending 34 is removed
                    // first, so the 3 s count restarts.
                    fragment.mHandler.sendEmptyMessageDelayed(34, 3000);
                    UTDetailAnalyUtil.utQRCodeLoginOverTime();
                    break;
                // 隐藏失效提示
                case 34:
                    if (fragment.rlQrOrverdue != null) {
                        fragment.rlQrOrverdue.setVisibility(View.INVISIBLE);
                    }
                    break;
                // 登录失败
                case 36:
                    // Unlike message 33, this neither hides the scan-success mark nor reads TYPE;
                    // it only shows the failure text for 3 s.
                    if (fragment.rlQrOrverdue != null) {
                        fragment.rlQrOrverdue.setVisibility(View.VISIBLE);
                    }
                    if (fragment.tvPopTip != null) {
                        fragment.tvPopTip.setText("登录失败！请重新扫码");
                    }
                    fragment.mHandler.removeMessages(34);
                    fragment.mHandler.sendEmptyMessageDelayed(34, 3000);
                    break;

            }
        }
    }

    @Override
    public void destroyView() {

    }
}
