/*
 * Gives BasePageView a CupHeadView header: each of the three constructors calls initHeadView,
 * which builds a new CupHeadView from this view's context.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.cs.widget.homepage.headview.BaseHeadView;
import com.nornezo.cs.widget.homepage.headview.CupHeadView;

public class CupView extends BasePageView {

    public CupView(Context context) {
        super(context);
        initHeadView();
    }

    public CupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView();
    }

    public CupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeadView();
    }

    @Override
    public BaseHeadView initHeadView() {
        return new CupHeadView(getContext());
    }


}
