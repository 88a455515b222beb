/*
 * Default UpdateListener that either proceeds at once or opens UpdateActivity to ask the user,
 * depending on whether the question comes before or after the download. The pending ConfirmAction
 * is parked in the static mDecide, which UpdateActivity reads and clears when a button is pressed.
 * The constructor, failures and state 5 also reset it. mUpdateCode is recorded in onConfirmUpdate
 * and later decides in onStateChange whether the process is ended.
 */
package com.nornezo.update.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.nornezo.update.SimpleLog;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.UpdateListener;

public class DefaultUpdateListener implements UpdateListener {
    Context mContext;
    boolean mQueryAfterDownload;//当安装包下载完成后再询问是否升级
    int mUpdateCode;//记录当前是否需要更新
    boolean mNeedShowError;
    /**
     * Static so that UpdateActivity, which holds no reference to this listener, can resolve the
     * pending decision; one slot is shared by all instances.
     */
    public static ConfirmAction<UpdateResponse> mDecide;

    public DefaultUpdateListener(Context context) {
        this(context, true);
    }

    public DefaultUpdateListener(Context context, boolean queryAfterDownload) {
        mContext = context.getApplicationContext();
        mQueryAfterDownload = queryAfterDownload;
        mDecide = null;
    }

    @Override
    public void onStateChange(int state) {
        //升级结束（状态5），如果是强制升级（2）则需要杀进程
        if (state == 5) {
            DefaultUpdateListener.mDecide = null;
            // Only a forced update (level 2) on releases below Android N ends the process; on N
            // and above nothing further happens.
            if (mUpdateCode == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        mDecide = null;
        SimpleLog.e("升级失败，code=" + code + ";msg=" + msg);
        // Toasts appear only after a query dialog has been shown once; before that, failures are
        // only logged.
        if (mNeedShowError) {
            Toast.makeText(mContext, "升级失败，错误码" + code + ",错误消息：" + msg + ";请稍后重试！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfirmUpdate(UpdateResponse info, ConfirmAction<UpdateResponse> decide) {
        mUpdateCode = info.mNeedUpdate;
        //0表示不需要升级
        if (info.mNeedUpdate == 0) {
            SimpleLog.i("不需要升级，直接返回");
            decide.cancel();
            return;
        }
        // When mQueryAfterDownload is true, the download proceeds without asking, and the question
        // moves to onDownloadFinish.
        if (mQueryAfterDownload) {
            decide.process(info);
        } else {
            mDecide = decide;
            startQueryDialog(info);
        }
    }

    @Override
    public void onDownloadFinish(UpdateResponse info, String path, ConfirmAction<UpdateResponse> decide) {
        if (mQueryAfterDownload) {
            mDecide = decide;
            startQueryDialog(info);
        } else {
            decide.process(info);
        }
    }

    @Override
    public void onDownloadProgress(long currentSize, long totalSize) {

    }

    private void startQueryDialog(UpdateResponse info) {
        Intent intent = new Intent(mContext, UpdateActivity.class);
        // Needed because mContext is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("desc", info.mUpdateDesc);
        intent.putExtra("code", info.mNeedUpdate);
        mContext.startActivity(intent);
        mNeedShowError = true;
    }
}
