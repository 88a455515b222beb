/*
 * Static helpers for a video player and the device. They compute a seek target for remote-control
 * fast forward and rewind on a WasuPlayerView and show a toast for it, mute the music stream after
 * checking notification-policy access, and read and write the system brightness settings and the
 * current window brightness. They also read the wlan0 MAC address from sysfs. None keeps state
 * between calls, and only TAG is shared.
 */
package com.nornezo.cs.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.valsaro.base.utils.AppContext;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CurrencyUtils {

    /**
     * Value of type that means rewind; any other value of type is handled as a forward seek.
     */
    public static final int BACKTYPE = 0;
    public static final int FORWARDTYPE = 1;
    private static final String TAG = "CurrencyUtils";

    /**
     * Passing a duration of 0 selects the automatic step that depends on the video length.
     */
    public static int getProgress(WasuPlayerView mWasuPlayerView, int type) {
        return getProgress(mWasuPlayerView, type, 0);
    }

    /**
     * Returns the target position in milliseconds, clamped to the range 0 to the total length. A
     * duration of 0 picks the step from the video length; any other value is the step in
     * milliseconds. Each call also shows a toast through the application context.
     */
    public static int getProgress(WasuPlayerView mWasuPlayerView, int type, int duration) {
        int duration1 = mWasuPlayerView.getDuration();
        int currentPosition = mWasuPlayerView.getCurrentPosition();
        int progress = 0;
        WLog.i(TAG, "getProgress: "+currentPosition);
        //遥控器电视快进功能
        if (duration == 0) {
            //视频总时长不超过30秒，调幅为10%，否则调幅为30秒
            int seconds;
            // Example: a 20 000 ms video gives a step of 2 000 ms, while a 120 000 ms video gives
            // 30 000 ms.
            if (duration1 <= 30 * 1000) {
                seconds = duration1 / 10;
            } else {
                seconds = 30 * 1000;
            }
            //快进 快退
            if (type == BACKTYPE) {
                // The step is stretched by 1.1, so from 50 000 ms with a 30 000 ms step the target
                // is 50 000 - 33 000 = 17 000 ms; a negative result is clamped to 0.
                progress = (int) (currentPosition - seconds * 1.1f);
                if (progress < 0) {
                    progress = 0;
                }
                Toast.makeText(AppContext.getContext(), "已为您快退", Toast.LENGTH_SHORT).show();
            } else {
                // Forward mirrors rewind: from 50 000 ms with a 30 000 ms step the target is 83
                // 000 ms, capped at the total length.
                progress = (int) (currentPosition + seconds * 1.1f);
                if (progress >= duration1) {
                    progress = duration1;
                }
                Toast.makeText(AppContext.getContext(), "已为您快进", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (type == BACKTYPE) {
                // With an explicit step the value is used as given, without the 1.1 factor.
                progress = currentPosition - duration;
                if (progress < 0) {
                    progress = 0;
                }
                // Steps of one minute or more are reported in whole minutes by integer division,
                // so 90 000 ms shows as 1 minute; shorter steps show whole seconds.
                if (duration >= 1 * 60 * 1000) {
                    //快退
                    Toast.makeText(AppContext.getContext(), "已为您快退" + duration / (1 * 60 * 1000) + "分钟", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getContext(), "已为您快退" + duration / 1000 + "秒", Toast.LENGTH_SHORT).show();
                }
            } else {
                progress = currentPosition + duration;
                if (progress >= duration1) {
                    progress = duration1;
                }
                // Same message rule as rewind: whole minutes from 60 000 ms up, whole seconds
                // below that.
                if (duration >= 1 * 60 * 1000) {
                    //快进
                    Toast.makeText(AppContext.getContext(), "已为您快进" + duration / (1 * 60 * 1000) + "分钟", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getContext(), "已为您快进" + duration / 1000 + "秒", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return progress;
    }

    /**
     * 静音开启默认
     */
    public static void silentSwitchOn() {
        // 在7.0已上系统里面，需要特殊处理
        final NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android N and later, without notification-policy access the method opens the access
        // settings screen and returns without muting, so the user has to grant access before a
        // later call can mute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mNotificationManager != null) {
            if (!mNotificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                AppContext.getContext().startActivity(intent);
                return;
            }
        }

        // Only the music stream is set to 0, and FLAG_SHOW_UI makes the system show its volume
        // panel.
        AudioManager audioManager = (AudioManager) AppContext.getSystemService(Context.AUDIO_SERVICE);
        // 将音乐音量调为0
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,AudioManager.FLAG_SHOW_UI);
    }
    /**
     * 获取系统亮度模式
     *
     * @return 0手动，1自动，获取失败返回-1
     */
    public static int getScreenMode() {
        int screenMode = -1;
        try {
            screenMode = Settings.System.getInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenMode;
    }

    /**
     * 获取屏幕亮度
     *
     * @return 0-255，获取失败返回-1
     */
    public static int getScreenBrightness() {
        int screenBrightness = -1;
        try {
            screenBrightness = Settings.System.getInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * 设置系统亮度模式
     *
     * @param mode 0手动，1自动
     */
    public static void setScreenMode(int mode) {
        try {
            Settings.System.putInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            // After the write, observers of the brightness-mode setting URI are notified so they
            // pick up the change; any exception is only printed.
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            AppContext.getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前activity的屏幕亮度
     *
     */
    public static void setScreenBrightness(int brightness) {
        // The cast requires AppContext.getContext() to return an Activity. This changes only that
        // window's brightness, not the system setting.
        WindowManager.LayoutParams lp = ((Activity) AppContext.getContext()).getWindow().getAttributes();
        // Maps 0..255 onto 0..1; for example, 128 gives about 0.502.
        lp.screenBrightness = Float.valueOf(brightness / 255f);
        ((Activity) AppContext.getContext()).getWindow().setAttributes(lp);
    }
    /**
     * 获取本地Mac地址根据Mac规则
     *
     * @return Mac地址字符串，没有获取到返回null
     */
    public static String getLocalMac() {
        String macSerial = null;
        String str = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        Process pp = null;
        try {
            // Runs cat on the wlan0 sysfs address file and keeps the first output line, trimmed.
            // The result stays null if there is no output or an IOException occurs.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream(), "UTF-8");
            input = new LineNumberReader(ir);
            // str starts as an empty string only so that the loop is entered. The loop ends at the
            // first non-null line or at the end of the output.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    WLog.i(TAG, "getLocalMac: "+macSerial);
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed in finally whether or not reading succeeded.
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }


}
