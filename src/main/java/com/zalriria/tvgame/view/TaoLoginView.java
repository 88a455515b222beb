/*
 * Shows a QR login screen whose codes come from a bound login service, then switches to the game
 * or recommendation view once login succeeds. onCreateView inflates the layout, binds the service
 * and reads the target type from the bundle. login() asks the service for a code when the
 * connection arrives, or right away if the service is already bound. Service callbacks become
 * messages 29 to 36 on a main-looper handler, which draws the code, schedules a 60 s refresh and
 * toggles the scan-success and expiry overlays. On success the session is registered with the auth
 * and mtop SDKs and the user's name and id are saved.
 */
package com.zalriria.tvgame.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.google.zxing.WriterException;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.base.BaseContentView;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.service.ILoginCallback;
import com.zalriria.tvgame.service.ILoginService;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.zalriria.tvgame.utils.TvGameLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import mtopsdk.mtop.global.SDKUtils;

/**
 * @description: 二维码登录展示
 */
public class TaoLoginView extends BaseContentView{

    private static final String TAG = "TaoLoginView";
    private ImageView qrCodeImage;//二维码展示图片
    private Context context;
    private ILoginService mService;
    private View view;
    private ImageView ivQrScanSuccess;//登录成功的标记
    private RelativeLayout rlQrOver;//二维码过期洗
    private TextView tvTipScan;//扫描提示语
    private TextView tvHPopTip;//二维码下方文字提示
    private boolean isFirst;//控制倒计时
    private View viewBackGround;
    private String type = "play_game";//猜你喜欢显示的类型
    private ZTCItem ztcItem;//ztc数据
    private InnerTaoBaoGameAction action;
    private String TYPE;//记录登录的类型

    /**
     * This is the only shown way to set context and action. onCreateView, setInfo and onDestroy
     * all dereference them, so views built with the bare constructor need them set first.
     */
    public static TaoLoginView getInstance(Context context,InnerTaoBaoGameAction action){
        TaoLoginView taoLoginView=new TaoLoginView();
        taoLoginView.context=context;
        taoLoginView.action=action;
        return  taoLoginView;
    }

    public TaoLoginView() {
        // TYPE starts as time_out, so an expiry overlay shown before any service refresh reads as
        // a timeout.
        TYPE = "time_out";
    }

    /**
     * Uses the main looper, so every UI change driven by service callbacks happens on the main
     * thread.
     */
    private final mHandler mHandler = new mHandler(this);

    private static final class mHandler extends Handler {

        /**
         * The weak reference lets the view be collected while delayed messages are still queued;
         * handleMessage then does nothing.
         */
        private WeakReference<TaoLoginView> taoLoginViewWeakReference;

        mHandler(TaoLoginView taoLoginView) {
            super(Looper.getMainLooper());
            taoLoginViewWeakReference = new WeakReference<>(taoLoginView);
        }

        @Override
        public void handleMessage(Message msg) {
            TaoLoginView taoLoginView = taoLoginViewWeakReference.get();
            if (taoLoginView == null) return;
            switch (msg.what) {
                // Runs when a new code arrives. For every code after the first, message 33 is sent
                // at once, so the expiry overlay shows for 3 s over the new code, worded by the
                // current TYPE.
                case 29:
                    String json = (String) msg.obj;
                    try {
                        TvGameLog.e(TAG, "登录二维码的 json = " + json);
                        if (!taoLoginView.isFirst) {//只有在重新生成二维码后才更新倒计时
                            if (taoLoginView.mHandler.hasMessages(33)) {
                                taoLoginView.mHandler.removeMessages(33);
                            }
                            taoLoginView.mHandler.sendEmptyMessage(33);
                        }
                        taoLoginView.isFirst = false;//当前生成的二维码，倒计时已经开启，isFIst为FALSE,用做展示二维码失败的作为判断
                        if (taoLoginView.qrCodeImage != null) {
                            Drawable drawable = taoLoginView.qrCodeImage.getDrawable();
                            // Sized from the image view's current width and height, which are 0
                            // until the view has been laid out.
                            Bitmap bitmap = QRCodeManager.create2DCode(json, taoLoginView.qrCodeImage.getWidth(), taoLoginView.qrCodeImage.getHeight(), null);
                            taoLoginView.qrCodeImage.setImageBitmap(bitmap);
                            // The old bitmap is recycled only after the new one is set, so the
                            // view never draws a recycled bitmap.
                            taoLoginView.recycleDrawableBitmap(drawable);
                        }
                        if (taoLoginView.mHandler.hasMessages(32)) {
                            taoLoginView.mHandler.removeMessages(32);
                        }
                        // Every code, and every failed render, schedules message 32 after 60 s to
                        // request a fresh code. Removing any pending 32 first keeps a single
                        // refresh timer.
                        taoLoginView.mHandler.sendEmptyMessageDelayed(32, 60000L);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        if (taoLoginView.mHandler.hasMessages(32)) {
                            taoLoginView.mHandler.removeMessages(32);
                        }
                        taoLoginView.mHandler.sendEmptyMessageDelayed(32, 60000L);
                    }
                    break;
                case 30:
                    TvGameLog.e(TAG, "扫码成功！！！！！");
                    if (taoLoginView.ivQrScanSuccess != null) {
                        taoLoginView.ivQrScanSuccess.setVisibility(View.VISIBLE);
                    }
                    if (taoLoginView.mHandler.hasMessages(31)){
                        taoLoginView.mHandler.removeMessages(31);
                    }
                    // The scan-success badge hides after 58 s via message 31, just before the 60 s
                    // refresh.
                    taoLoginView.mHandler.sendEmptyMessageDelayed(31, 58000L);
                    break;
                case 31:
                    if (taoLoginView.ivQrScanSuccess != null) {
                        taoLoginView.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    break;
                // A refresh driven by the timer marks the reason as time_out before requesting a
                // new code.
                case 32:
                    TvGameLog.e(TAG, "展示二维码");
                    taoLoginView.TYPE = "time_out";
                    taoLoginView.login();
                    break;
                // The overlay text depends on TYPE: refresh_code after a refresh the service
                // requested, time_out after the 60 s timer, and another text otherwise. Message 34
                // hides the overlay after 3 s.
                case 33://登录超时
                    TvGameLog.e(TAG, "登录超时");
                    if (taoLoginView.ivQrScanSuccess != null && taoLoginView.ivQrScanSuccess.getVisibility() == View.VISIBLE) {//扫码成功
                        taoLoginView.ivQrScanSuccess.setVisibility(View.INVISIBLE);
                    }
                    if (taoLoginView.rlQrOver != null) {
                        taoLoginView.rlQrOver.setVisibility(View.VISIBLE);
                    }
                    if (taoLoginView.tvHPopTip != null) {
                        if ("refresh_code".equals(taoLoginView.TYPE)) {
                            taoLoginView.tvHPopTip.setText("取消登录!请重新扫描");
                        } else if (taoLoginView.TYPE.equals("time_out")) {
                            taoLoginView.tvHPopTip.setText("确认超时!请重新扫描");
                        } else {
                            taoLoginView.tvHPopTip.setText("取消登录!请重新扫码");
                        }
                    }
                    if (taoLoginView.mHandler.hasMessages(34)) {
                        taoLoginView.mHandler.removeMessages(34);
                    }
                    taoLoginView.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    break;
                case 34:
                    if (taoLoginView.rlQrOver != null) {
                        taoLoginView.rlQrOver.setVisibility(View.INVISIBLE);
                    }
                    break;
                // The service asked for a refresh, so marking refresh_code makes the overlay shown
                // with the next code read as a cancelled login.
                case 35:
                    taoLoginView.TYPE = "refresh_code";
                    taoLoginView.login();
                    break;
                // A login failure shows the overlay with a failure text, and message 34 hides it
                // again after 3 s; only a pending 34 is removed here.
                case 36:
                    if (taoLoginView.rlQrOver != null) {
                        taoLoginView.rlQrOver.setVisibility(View.VISIBLE);
                    }
                    if (taoLoginView.tvHPopTip != null) {
                        taoLoginView.tvHPopTip.setText("登录失败！请重新扫码");
                    }
                    taoLoginView.mHandler.removeMessages(34);
                    taoLoginView.mHandler.sendEmptyMessageDelayed(34, 3 * 1000);
                    break;
            }
        }
    }

    /**
     * 处理登录成功之后的界面
     *
     * @param nickName
     */
    private void onQRLoginSuccess(final String userid,final String nickName) {
        // Posted to the view because onLoginSuccess may run off the main thread. The type chooses
        // the next screen, and any other type skips the switch but still saves the user data.
        view.post(new Runnable() {
            @Override
            public void run() {
                //切换界面
                TvGameLog.e(TAG, "切换界面");
                switch (type) {
                    case "play_game"://小游戏
                        TvGameLog.e(TAG, "登录成功，会跳转到小游戏界面 ：type  :" + type);
                        action.showPlayGameView();
                        break;
                    case "guess_like"://猜你喜欢
                        TvGameLog.e(TAG, "登录成功，回跳转到猜你喜欢界面 ：type  :" + type);
                        action.showGuessLikeView(ztcItem,true);
                        break;

                }
                // The name and id are saved after the screen switch, whatever the type.
                SharePreUtil.saveString(context, "username", nickName);
                SharePreUtil.saveString(context, "userid", userid);
                TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(context, nickName);
            }
        });
    }

    /**
     * Binding is asynchronous, so on first creation mService is still null and the first code
     * request comes from onServiceConnected. If the view is created again while the service is
     * still bound, message 32 is sent directly instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_tao_login_h, container, false);
        qrCodeImage = (ImageView) view.findViewById(R.id.qrCode_image);
        ivQrScanSuccess = (ImageView) view.findViewById(R.id.iv_qr_scan_success);
        rlQrOver = (RelativeLayout) view.findViewById(R.id.rl_qr_orverdue);
        // The expiry overlay starts hidden; messages 33 and 36 show it, and message 34 hides it.
        rlQrOver.setVisibility(View.INVISIBLE);
        tvTipScan = (TextView) view.findViewById(R.id.tv_tip_scan);
        tvHPopTip = (TextView) view.findViewById(R.id.tv_h_pop_tip);
        viewBackGround = view.findViewById(R.id.viewBackGround);
        if (action.getBackGround() != 0) {
            viewBackGround.setBackgroundResource(action.getBackGround());
        }

        if (mService == null) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("alibaba.zalriria.tvgame.login");
            // Binds by action, limited to this app's own package.
            context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        if (getBundle() != null) {
            // A bundle is expected to carry type, which is compared with equals just below;
            // guess_like also needs a serializable ztcItem.
            type = getBundle().getString("type");
        }
        if (type.equals("guess_like")) {
            ztcItem = (ZTCItem) getBundle().getSerializable("ztcItem");
        }

        setInfo();

        // Marks the next arriving code as the first, so message 29 does not show the expiry
        // overlay for it.
        isFirst = true;

        if (mService != null) {
            mHandler.sendEmptyMessage(32);
        }

        return view;
    }

    /**
     * Colours the two bracketed names in the scan prompt, with each span running from one
     * character before a name to one past its end. For the first name, indexOf gives 3 and 6, so
     * the span is [2, 8) and covers both brackets; the second name gives [9, 13).
     */
    private void setInfo() {
        String str = "打开【手机淘宝】或【天猫】扫码登录";
        int yellowColorIndex = str.indexOf("手") - 1;
        int yellowColorIndex_last = str.indexOf("宝") + 2;
        SpannableString sp = new SpannableString(str);
        int colorff4400 = context.getResources().getColor(R.color.colorff4400);
        sp.setSpan(new ForegroundColorSpan(colorff4400), yellowColorIndex, yellowColorIndex_last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorff0036 = context.getResources().getColor(R.color.colorff0036);
        sp.setSpan(new ForegroundColorSpan(colorff0036), str.indexOf("天") - 1, str.indexOf("猫") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipScan.setText(sp);
    }

    /**
     * 销毁布局，停止handler
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops all pending refresh, overlay and badge messages so none of them run against the
        // torn-down layout.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 主要回收二维码展示图片的资源
     */
    @Override
    public void onDestroy() {
        // Recycles the QR bitmap the image view holds before dropping the reference.
        if (qrCodeImage != null) {
            recycleDrawableBitmap(qrCodeImage.getDrawable());
            qrCodeImage = null;
        }
        if (ivQrScanSuccess != null) {
            ivQrScanSuccess.setImageDrawable(null);
            ivQrScanSuccess = null;
        }
        super.onDestroy();
        // Unbinds once; nulling mConnection makes a later call skip this step.
        if (mConnection != null) {
            context.unbindService(mConnection);
            mConnection=null;
        }

    }

    /**
     * 登录
     */
    public void login() {
        // Does nothing until the service is bound; results come back through iLoginCallback.
        if (mService != null) {
            try {
                mService.doRemoteLogin(KernelContext.getAppKey(), iLoginCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Service callbacks may arrive off the main thread. Every one except success is forwarded to
     * the handler as a message.
     */
    private ILoginCallback iLoginCallback = new ILoginCallback.Stub() {
        @Override
        public void onLoginSuccess(final String AleLid, final String userID,final String nickName, String domain) throws RemoteException {
            // Builds a session for the returned domain and passes it to CredentialManager's
            // non-public refreshInternalSession by reflection. If the lookup or the call fails,
            // the error is only printed and login still goes on.
            CredentialManager cm = CredentialManager.INSTANCE;
            final InternalSession session = cm.createInternalSession(domain);
            try {
                Class<? extends CredentialManager> aClass = cm.getClass();
                Method refreshInternalSession = aClass.getDeclaredMethod("refreshInternalSession", InternalSession.class);
                refreshInternalSession.setAccessible(true);
                refreshInternalSession.invoke(cm, session);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registers the session id and user id with the mtop SDK before the screen switch.
            SDKUtils.registerSessionInfo(AleLid, userID);
            TvGameLog.e(TAG, "登录成功");
            //统一回调
            onQRLoginSuccess(userID,nickName);
        }

        @Override
        public void onLoginFailure(int i, String s) throws RemoteException {
            mHandler.sendEmptyMessage(36);
        }

        @Override
        public void onQRScanCodeSuccess(int i, String s) throws RemoteException {
            mHandler.sendEmptyMessage(30);
        }

        @Override
        public void onRefreshQRCode(int i, String s) throws RemoteException {
            mHandler.sendEmptyMessage(35);
        }

        @Override
        public void onQRCodeRetrieved(String josn) throws RemoteException {
            // The raw payload string travels in msg.obj to case 29, which encodes it into the QR
            // image.
            Message message = mHandler.obtainMessage();
            message.obj = josn;
            message.what = 29;
            mHandler.sendMessage(message);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the service proxy and requests the first code through message 32.
            mService = ILoginService.Stub.asInterface(service);
            mHandler.sendEmptyMessage(32);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
