/*
 * Installs the downloaded package by starting the system installer on the main thread. On Android
 * N and later, install builds a content Uri through FileProvider. On older versions it makes the
 * file world-readable with chmod. It tries ACTION_VIEW first and falls back to
 * ACTION_INSTALL_PACKAGE. Success is reported once an installer activity is started, not when the
 * installation completes.
 */
package com.nornezo.update.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.nornezo.update.SimpleLog;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.callback.Callback;
import com.nornezo.update.util.ShellUtils;

import java.io.File;

public class DefaultInstallAction implements InstallAction {

    private Context mContext;
    private Handler mMainHandler;

    public DefaultInstallAction(Context context) {
        this.mContext = context.getApplicationContext();
        this.mMainHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public void doInstall(final UpdateInfo info, final String apkPath, final Callback<String> callback) {
        // The install runs on the main looper; any exception thrown there becomes onFailed with
        // -6.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    install(mContext, new File(apkPath), mContext.getPackageName(),callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(-6, "长时间没有更新");
                }
            }
        });
    }

    private static void install(Context context, File downFile, String packageName,Callback<String> callback) {
        if (downFile == null || !downFile.exists()) {
            SimpleLog.d("installNormal: file not exist");
            callback.onFailed(-6, "安装文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try{
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // The authority must match a provider declared as the package name plus
                // ".fileProvider". If this throws, data stays null and the file Uri below is used.
                data = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", downFile);
            }catch (Exception e){
              e.printStackTrace();
            }
        }else{
            // The installer runs as another app, so the file is made readable to it before being
            // passed by file Uri.
            ShellUtils.execCommand("chmod 777 "+downFile.getAbsolutePath(),false,true);
        }
        if (data == null) {
            data = Uri.fromFile(downFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // resolveActivity checks that some activity handles the intent before startActivity is
        // called.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            SimpleLog.d("systemInstall  action.VIEW " + packageName + " file " + downFile.getAbsolutePath());
            context.startActivity(intent);
            callback.onSuccess(downFile.getPath());
        }else{
            Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            // If neither intent resolves, the callback gets -6 instead of a started installer.
            if (installIntent.resolveActivity(context.getPackageManager()) != null) {
                SimpleLog.d("systemInstall action.INSTALL_PACKAGE" + packageName + " file " + downFile.getAbsolutePath());
                context.startActivity(installIntent);
                callback.onSuccess(downFile.getPath());
            } else {
                callback.onFailed(-6, "没有找到对应的安装应用！");
                SimpleLog.e("systemInstall no resolve");
            }
        }
    }
}
