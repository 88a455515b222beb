/*
 * Runs device authentication at startup through the AuthSDK singleton and reports progress to an
 * AuthUtilsListener. doAuth builds two callbacks, keeps them in static fields, then picks a first
 * step. It registers when forced or when the device is not registered, logs in when registered but
 * not logged in, or reports success at once. A successful registration chains straight into login,
 * so a full run goes Loading, register, login, onLoginSuccess. Each SDK step is bracketed by begin
 * and end events on the statistics singleton. showAuthError offers quit or retry, and retry calls
 * doAuth again.
 */
package basic.auth;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.ErrorDialog;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

/**
 * 描    述：启动时认证工具类
 */

public class AuthUtils {
    /**
     * Held statically so the register callback can pass the current login callback to deviceLogin.
     * Each doAuth call replaces both callbacks.
     */
    private static AuthListener loginListener;
    private static AuthListener registerListener;

    public static void doAuth(final AuthUtilsListener listener, final boolean forceRegister) {
        loginListener = new AuthListener() {
            @Override
            public void result(int code, String message, Object object) {

                // flag is the outcome sent with the statistics end event: "1" on success, "0" on
                // any failure.
                String flag = "1";
                if (code == 0) {
                    WLog.i("AuthUtils", "deviceLogin()  success");
                    // On success only onLoginSuccess is called, not Loaded.
                    listener.onLoginSuccess();
                } else {
                    WLog.i("AuthUtils", "deviceLogin()  failed");
                    flag = "0";
                    // Loaded runs before the failure callback. Login failures other than 605 are
                    // also reported through onRegisterFailed, carrying the SDK message.
                    listener.Loaded();
                    // 605: 服务停止
                    if (code == 605) {
                        listener.serviceStop();
                        return;
                    }
                    listener.onRegisterFailed(message);
                }
                WasuStatistics.getInstance().loadEnd(flag);
            }
        };

        registerListener = new AuthListener() {
            @Override
            public void result(int code, String message, Object object) {

                String flag = "1";
                if (code == 0) {
                    WLog.i("AuthUtils", "deviceRegister()  success");
                    // Login starts from inside the register callback, so its loadBegin is recorded
                    // before this callback records registEnd.
                    WasuStatistics.getInstance().loadBegin();
                    AuthSDK.getInstance().deviceLogin(loginListener);
                } else {
                    WLog.i("AuthUtils", "deviceRegister()  failed");
                    flag = "0";
                    listener.Loaded();
                    // 605: 服务停止
                    if (code == 605) {
                        listener.serviceStop();
                    } else {
                        listener.onRegisterFailed(message);
                    }
                }
                WasuStatistics.getInstance().registEnd(flag);
            }
        };
        // Loading is signalled before any branch, including the already-logged-in branch that
        // calls onLoginSuccess synchronously.
        listener.Loading();
        // forceRegister registers again even when the device is already registered. Otherwise the
        // SDK's registered and logged-in checks choose the first step.
        if(forceRegister){
            WasuStatistics.getInstance().registBegin();
            AuthSDK.getInstance().deviceRegister(registerListener);
            WLog.i("AuthUtils", "begin to do deviceRegister()");
        }else if (!AuthSDK.getInstance().isDeviceRegister()) {
            WasuStatistics.getInstance().registBegin();
            AuthSDK.getInstance().deviceRegister(registerListener);
            WLog.i("AuthUtils", "begin to do deviceRegister()");
        } else if (!AuthSDK.getInstance().isDeviceLogin()) {
            WasuStatistics.getInstance().loadBegin();
            AuthSDK.getInstance().deviceLogin(loginListener);
        } else {
            // The device is already logged in, so no SDK call is made and no statistics events are
            // recorded.
            listener.onLoginSuccess();
        }
    }

    /**
     * 提示设备认证失败
     *
     * @param content
     * @param listener
     */
    public static void showAuthError(final Activity activity, String content, final AuthUtilsListener listener, final boolean forceRegister) {
        // Without a listener no Loaded call is made and no dialog is shown.
        if (listener == null)
            return;
        listener.Loaded();
        // The dialog is skipped for a finishing activity, but Loaded has already been called.
        if (!activity.isFinishing()) {
            Dialog error = new ErrorDialog.mBuilder(activity)
                    .setMessage(content)
                    .addBtn1("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    })
                    .addBtn2("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry restarts the whole flow with the same listener and
                            // forceRegister value. This click handler does not dismiss the dialog
                            // itself.
                            doAuth(listener,forceRegister);
                        }
                    })
                    .create();
            // Not cancelable, so the back key and outside touches cannot close it; the user has to
            // pick quit or retry.
            error.setCancelable(false);
            error.show();
        }
    }

    /**
     * Drops both static callbacks; the next doAuth creates new ones.
     */
    public static void destroy() {
        if (null != loginListener) {
            loginListener = null;
        }
        if (null != registerListener) {
            registerListener = null;
        }
    }

    public interface AuthUtilsListener {
        void Loading();

        void Loaded();

        void onLoginSuccess();

        void onRegisterFailed(String message);

        void serviceStop();
    }
}
