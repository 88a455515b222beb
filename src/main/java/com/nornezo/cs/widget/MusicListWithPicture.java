/*
 * A vertical LinearLayout with no custom drawing or children of its own. Each of its three
 * constructors calls initView, which stores the given Context and then returns.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MusicListWithPicture extends LinearLayout {
    private Context context;

    public MusicListWithPicture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MusicListWithPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicListWithPicture(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        if (this.context == null) {
            return;
        }

    }



}
