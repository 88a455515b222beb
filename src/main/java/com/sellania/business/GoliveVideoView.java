package com.sellania.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the cinema zone: a system video view that remembers the path it plays.
 */
public class GoliveVideoView extends VideoView {

    private String videoPath;

    public GoliveVideoView(Context context) {
        super(context);
    }

    public GoliveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoliveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGoliveVideoPath(String path) {
        videoPath = path;
        setVideoPath(path);
    }

    public String getVideoPath() {
        return videoPath;
    }
}
