/*
 * Android bound service that runs a QR-code login for other processes and reports each stage back
 * through ILoginCallback. A client binds, gets the ILoginService binder, and calls doRemoteLogin,
 * which moves to the main thread, configures the shared QR view, swaps in a fresh result listener
 * and shows the code. The QR URL, scan, refresh and failure events are relayed at once; success is
 * relayed a second later with the current session serialized to JSON. When every client has
 * unbound, the whole process exits.
 */
package com.zalriria.tvgame.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.core.util.SystemUtils;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.yunos.tvbuyview.request.QRTaskListener;
import com.zalriria.tvgame.view.TaoBaoQRView;

public class LoginService extends Service {

    private String TAG = "LoginService";
    /**
     * Only one listener is registered at a time; each new login request replaces it.
     */
    private QRTaskListener.QRResultListener qrResultListener;
    private TaoBaoQRView mQRView;
    private Handler mHandler;
    /**
     * Binder entry point handed out by onBind; it returns to the caller right away while the login
     * work runs later on the main thread.
     */
    private ILoginService service = new ILoginService.Stub() {
        @Override
        public void doRemoteLogin(String appkey, final ILoginCallback callback) {

            // Incoming calls arrive on a Binder thread, so all view and listener setup is posted
            // to the main looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mQRView.setAppKey(appkey);
                    mQRView.setQRCodeListener(new TaoBaoQRView.QRCodeListener() {
                        @Override
                        public void onQRUrlRetrieved(String loginUrl) {
                            try {
                                callback.onQRCodeRetrieved(loginUrl);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Removes the previous request's listener so only the newest callback receives
                    // QR events.
                    if(qrResultListener != null){
                        QRTaskListener.unregisterQRListener(qrResultListener);
                    }

                    qrResultListener = new QRTaskListener.QRResultListener() {
                        @Override
                        public void onQRLoginSuccess(final Session session) {

                            // Success is reported 1000 ms later, so the internal session is read
                            // and serialized at that moment, not when the event fires.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callback.onLoginSuccess(session.openSid, session.userid,
                                                session.nick, SystemUtils.toInternalSessionJSON(
                                                        CredentialManager.INSTANCE.getInternalSession()));
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);

                        }

                        @Override
                        public void onQRLoginFailure(int code, String message) {
                            try {
                                // Errors from the remote callback, such as a dead client, are
                                // printed and dropped, so login carries on.
                                callback.onLoginFailure(code, message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onQRScanCodeSuccess(int code, String message) {
                            try {
                                callback.onQRScanCodeSuccess(code, message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRefreshQRCode(int code, String message) {
                            try {
                                callback.onRefreshQRCode(code, message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    QRTaskListener.registerQRListener(qrResultListener);
                    // Success from showQR is ignored because it is reported through the registered
                    // QR listener; only failure is forwarded here.
                    mQRView.showQR(new LoginCallback() {
                        @Override
                        public void onSuccess(Session session) {
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            try {
                                callback.onLoginFailure(code, message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The view is built once with the application context and reused by every login request.
        if(mQRView == null){
            mQRView = new TaoBaoQRView(getApplicationContext());
        }
        // Initialization is asynchronous and only logged; a login can be requested before it has
        // finished.
        AlibcTradeSDK.asyncInit(getApplicationContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
            }
        });
        // The handler must exist before any doRemoteLogin runs; onCreate finishes before onBind is
        // called, so that holds.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same Stub instance.
        return service.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Ends the whole process once the last client unbinds, dropping the view, the handler and
        // any pending delayed success callback.
        System.exit(0);
        return true;
    }


}
