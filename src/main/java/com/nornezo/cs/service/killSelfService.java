/*
 * Waits for the delay in the "Delayed" extra, 2000 ms if absent, then launches the app named by
 * the "PackageName" extra and stops itself.
 */
package com.nornezo.cs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 延迟后启动指定包名的应用，并停止自身
 */
public class killSelfService extends Service {
    private long delayMillis = 2000;
    private String packageName;
    private Handler handler = new Handler();

    public killSelfService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no package to launch, so the service stops at once and asks not to
        // be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        delayMillis = intent.getLongExtra("Delayed", 2000);
        // Kept in a field, so a runnable still pending reads whatever package the latest start
        // command set.
        packageName = intent.getStringExtra("PackageName");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(startIntent);
                stopSelf();
            }
        }, delayMillis);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
