/*
 * Page view built on BasePageView with a GamesHeadView as its head; each constructor calls
 * initHeadView once the superclass constructor has run.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.cs.widget.homepage.headview.BaseHeadView;
import com.nornezo.cs.widget.homepage.headview.GamesHeadView;

/**
 * 深度内容页 View
 */

public class GamesView extends BasePageView {

    public GamesView(Context context) {
        super(context);
        initHeadView();
    }

    public GamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView();
    }

    public GamesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeadView();
    }

    /**
     * Creates a new GamesHeadView from getContext(), which the View constructor has already set.
     */
    @Override
    public BaseHeadView initHeadView() {
        return new GamesHeadView(getContext());
    }

}
