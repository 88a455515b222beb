package com.nornezo.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class SystemUtils {

    /**
     * The screen as a Rect from (0, 0) to (width, height) in pixels.
     */
    public static Rect getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
}
