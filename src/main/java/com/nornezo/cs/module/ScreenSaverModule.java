package com.nornezo.cs.module;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nornezo.module.log.WLog;

import java.util.List;

public class ScreenSaverModule {

    public static final String TAG = "ScreenSaverModule";

    private static ScreenSaverModule instance;

    private  Context context;
    private  Handler handler = new Handler();
    private  float timeoutSeconds = 5 * 60; //seconds
    private  long checkIntervalMillis = 2 * 60 * 1000;
    private  long lastUserActionTime;
    private  long idleTime;
    private boolean inScreenSaver;
    private Intent intent;

    private boolean videoPlaying = false;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            idleTime = System.currentTimeMillis() - lastUserActionTime;
            if ((idleTime * 1.0f / 1000 > timeoutSeconds) && !inScreenSaver) {
                tryLaunchScreenSaver();
            }
            handler.postDelayed(checkRunnable, checkIntervalMillis);
        }
    };

    private ScreenSaverModule() {

    }

    private void tryLaunchScreenSaver() {
        //视频播放的时候不允许执行screensaver的activity，但计时不会停
        if (videoPlaying) {
            this.updateUserActionTime();
            return;
        }
        //app在前台才可以被启动起来
            if (isAppOnForeground()) {
                context.startActivity(intent);
            } else {
                WLog.i(TAG, "app不在前台");
            }
        this.updateUserActionTime();
    }

    public void inScreenSaver() {
        this.inScreenSaver = true;
    }

    public void outScreenSaver() {
        this.inScreenSaver = false;
    }

    public void setVideoPlaying(boolean isPlaying) {
        this.videoPlaying = isPlaying;
    }

    public void clearTask() {
        handler.removeCallbacks(checkRunnable);
    }

    public void startTask() {
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, checkIntervalMillis);
    }

    public void updateUserActionTime() {
        long now = System.currentTimeMillis();
        idleTime = now - lastUserActionTime;
        lastUserActionTime = now;
    }

    public void init(Context context) {
        this.context = context;
        this.intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.nornezo.esports.screensaver");
        lastUserActionTime = System.currentTimeMillis();
        handler.postDelayed(checkRunnable, checkIntervalMillis);
    }

    public static ScreenSaverModule getInstance(){
        if(instance==null){
            synchronized(ScreenSaverModule.class){
                if(instance==null){
                    instance=new ScreenSaverModule();
                }
            }
        }
        return instance;
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (activityManager == null) {
            appProcesses = null;
        } else {
            appProcesses = activityManager.getRunningAppProcesses();
        }
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
