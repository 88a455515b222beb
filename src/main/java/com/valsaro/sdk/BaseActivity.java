/*
 * Base activity that logs every lifecycle callback, tagged with the concrete subclass name, and
 * removes the window title before creation. On each resume and pause it updates a private
 * foreground flag and reports the change to AppContext, so that shared context sees which activity
 * is visible. It also gives subclasses helpers to cancel an AsyncTask and to toast a network error
 * message.
 */
package com.valsaro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.utils.AppContext;

/**
 * Every activity should extend from this base class.
 */
public abstract class BaseActivity extends Activity {

    private static final String TAG = "BaseAcitivty";

    /**
     * Built per instance from the runtime subclass, with a leading space, so a log line reads like
     * "onStart PlayerActivity".
     */
    private final String ACTIVITYNAME = " " + getClass().getSimpleName();

    private boolean mIsForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogManager.d(TAG, "onCreate" + ACTIVITYNAME);
        // Window features must be requested before content is added. Calling this before
        // super.onCreate runs ahead of any setContentView in a subclass's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancel the async task.
     * 
     * @param task the task which is executing so far.
     */
    protected void cancelTask(AsyncTask<?, ?, ?> task) {
        // Null and already finished tasks are ignored. Passing true lets a running doInBackground
        // be interrupted.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * Handle common errors on network.
     * 
     * @param errCode the error code of result.
     * @param errMsg the error message.
     */
    protected void handleCommonError(int errCode, String errMsg) {
        // The application context keeps the toast from holding this activity. A null or empty
        // message falls back to "net error".
        Toast.makeText(getApplicationContext(),
                TextUtils.isEmpty(errMsg) ? "net error" : errMsg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onStart() {
        LogManager.d(TAG, "onStart" + ACTIVITYNAME);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogManager.d(TAG, "onRestart" + ACTIVITYNAME);
        super.onRestart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogManager.d(TAG, "onNewIntent" + ACTIVITYNAME);
    }

    @Override
    protected void onResume() {
        LogManager.d(TAG, "onResume" + ACTIVITYNAME);
        super.onResume();
        // Runs after super.onResume, so the flag turns true only once the framework resume has
        // finished.
        onStateChanged(true);
    }

    @Override
    protected void onPause() {
        LogManager.d(TAG, "onPause" + ACTIVITYNAME);
        super.onPause();
        // Runs after super.onPause, so a pause is always reported as false after the matching
        // resume reported true.
        onStateChanged(false);
    }

    @Override
    protected void onStop() {
        LogManager.d(TAG, "onStop" + ACTIVITYNAME);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogManager.d(TAG, "onDestroy" + ACTIVITYNAME);
        // The two log lines around super.onDestroy record its duration in milliseconds.
        long start = System.currentTimeMillis();
        LogManager.d(TAG, "onDestory start:" + start);
        super.onDestroy();
        LogManager.d(TAG, "onDestory end:" + (System.currentTimeMillis() - start));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogManager.d(TAG, "onKeyDown" + ACTIVITYNAME);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Query whether the current activity is foreground.
     * 
     * @return if current activity is foreground, return true; otherwise return
     *         false.
     */
    private boolean isForeground() {
        return mIsForeground;
    }

    private void setForeground(boolean isForeground) {
        LogManager.d(TAG, "setForeground:" + isForeground + ACTIVITYNAME);
        mIsForeground = isForeground;
    }

    private void onStateChanged(boolean isForeground) {
        setForeground(isForeground);
        // AppContext receives this activity and the new state on every resume and pause.
        AppContext.getInstance().onActivityStateChanged(this, isForeground);
    }

}
