package com.valsaro.base.widget;

import android.content.Context;

/**
 * Playback controls attached to a video view.
 */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
