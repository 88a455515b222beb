package com.nornezo.ad.changjing;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame the ChangJing ad view sits in, beside the video view; ChangJingADQuery finds an old
 * one by its id and type.
 */
public class ChangJingViewWrap extends FrameLayout {

    public ChangJingViewWrap(Context context) {
        super(context);
    }
}
