/*
 * Holds the process-wide Application object. On creation it initializes the player SDK, logs the
 * files directory and OS release, and only then publishes itself through getInstance. Screen width
 * and height are cached in static fields and filled lazily from the context's display metrics by
 * whichever getter first finds either value zero. A status bar height is only stored for callers
 * and read back.
 */
package com.valsaro.player;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sohu.player.DLog;
import com.valsaro.base.log.LogManager;
import com.valsaro.sdk.ValsaRoPlayer;

public class SohuPlayerApplication extends Application {
    
    private static SohuPlayerApplication instance;
    private final static String TAG = "SohuPlayerApplication"; 
 
    private static int mScreenWidth;
    private static int mScreenHeight;

    private static int mStatusBarHeight;

    public static SohuPlayerApplication getInstance() {
        return instance;
    }

    private static void initScreenSize(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = mContext.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    public static int getLongerSize(Context context) {
        // A zero product means at least one side is unset, so 1080x0 reloads both sides. Once both
        // are non-zero they are never reloaded, even after rotation.
        if (0 == mScreenWidth * mScreenHeight) {
            initScreenSize(context);
        }
        LogManager.d(TAG, "mScreenW:" + mScreenWidth + ",mScreenH:" + mScreenHeight);
        // Picks the larger side of the cached pair, so 1080x1920 and 1920x1080 both give 1920.
        return Math.max(mScreenWidth, mScreenHeight);
    }

    public static int getScreenWidth(Context context) {
        if (0 == mScreenWidth * mScreenHeight) {
            initScreenSize(context);
        }
        return mScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (0 == mScreenWidth * mScreenHeight) {
            initScreenSize(context);
        }
        return mScreenHeight;
    }
    
    public static void setStatusBarHeight(int height){
        mStatusBarHeight = height;
    }

    /**
     * Returns 0 until setStatusBarHeight has been called.
     */
    public static int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ValsaRoPlayer.init(getApplicationContext());
      
        DLog.i(TAG, "getApplicationContext().getFilesDir()"
                + getApplicationContext().getFilesDir());
        DLog.i(TAG, "android.os.Build.VERSION.RELEASE=" + Build.VERSION.RELEASE);
        
        // getInstance() returns null until this line runs, including while ValsaRoPlayer.init is
        // running.
        instance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
