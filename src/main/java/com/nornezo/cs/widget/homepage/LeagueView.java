/*
 * Page view built on BasePageView with a LeagueHeadView as its head; each constructor calls
 * initHeadView once the superclass constructor has run.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.cs.widget.homepage.headview.BaseHeadView;
import com.nornezo.cs.widget.homepage.headview.LeagueHeadView;

/**
 * 深度内容页 View
 */

public class LeagueView extends BasePageView {

    public LeagueView(Context context) {
        super(context);
        initHeadView();
    }

    public LeagueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView();
    }

    public LeagueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeadView();
    }

    /**
     * Creates a new LeagueHeadView from getContext(), which the View constructor has already set.
     */
    @Override
    public BaseHeadView initHeadView() {
        return new LeagueHeadView(getContext());
    }

}
