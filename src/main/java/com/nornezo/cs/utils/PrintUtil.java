/*
 * Shows toasts over the activity held by the app's ActivityManager. toastShort and toastLong reuse
 * one static Toast, so a new message replaces the text of the one on screen. shakeToastShort shows
 * only every other message, and scrollFifthItem shows an image toast the first time a position
 * past 2 is reached.
 */
package com.nornezo.cs.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.ActivityManager;

public class PrintUtil {
    private static boolean isShow;
    private static int time=0;
    private static Toast mToast;

    /**
     * Alternates between calls: one with isShow false shows the toast and sets it; the next raises
     * time to 1, shows nothing and resets both. So calls 1, 3 and 5 show and calls 2 and 4 do not.
     */
    public static void shakeToastShort(String str) {
        if (isShow) {
            time++;
            if (time == 1) {
                isShow = false;
                time = 0;
            }
        } else {
            isShow = true;
            toastShort(str);
        }
    }

    //重置摇摆标志
    public static void resetFlag() {
        time = 0;
        isShow = true;
    }

    public static void toastShort(String str) {
        if (TextUtils.isEmpty(str)) return;
        Activity context = ActivityManager.getInstance().get();
        // The single Toast is created with whichever activity is current on first use and is kept
        // for later messages.
        if (mToast == null) {
            mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    public static void toastLong(String str) {
        if (TextUtils.isEmpty(str)) return;
        Activity context = ActivityManager.getInstance().get();
        if (mToast == null) {
            mToast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();

    }

    /**
     * Set on first display and never cleared here, so the image toast appears at most once per
     * process.
     */
    private static boolean isShowBackInfo;

    public static void toastImage() {
        Activity activity = ActivityManager.getInstance().get();
        Toast toast = new Toast(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.backkey_toast);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(imageView);
        toast.show();
    }


    public static void scrollFifthItem(int pos) {
        if (pos > 2) {
            if (!isShowBackInfo) {
                isShowBackInfo = true;
                toastImage();
            }
        }
    }

}
