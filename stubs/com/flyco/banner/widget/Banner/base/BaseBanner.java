// Stand-in for FlycoBanner's BaseBanner (com.flyco.banner), which no registry serves here: a small
// working auto-scrolling banner over a ViewPager with only the members this project calls.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per item of the source list (views from onCreateItemView) and, with auto scroll
 * enabled and more than one item, moves to the next page every period ms, wrapping round. A bar
 * at the bottom holds the title and the indicator view of the subclass, if it gives one.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    protected Context context;
    protected List<E> list = new ArrayList<>();

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnable = true;
    private boolean scrolling;
    private long period = 5000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = list.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, period);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        titleView = new TextView(context);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomBar.setVisibility(GONE);
        addView(bottomBar, barParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
                onTitleSlect(titleView, position);
            }
        });
    }

    public abstract View onCreateItemView(int position);

    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    public abstract void onTitleSlect(TextView tv, int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> source) {
        list = source == null ? new ArrayList<E>() : source;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        return (T) this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /** Builds the pages and the indicator from the source, then starts the auto scroll. */
    public void startScroll() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = onCreateItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        View indicator = onCreateIndicator();
        if (indicator != null) {
            bottomBar.addView(indicator);
            bottomBar.setVisibility(VISIBLE);
        }
        if (!list.isEmpty()) {
            setCurrentIndicator(0);
            onTitleSlect(titleView, 0);
        }
        goOnScroll();
    }

    public void pauseScroll() {
        handler.removeCallbacks(scrollTask);
        scrolling = false;
    }

    public void goOnScroll() {
        if (!autoScrollEnable || list.size() <= 1 || scrolling) {
            return;
        }
        scrolling = true;
        handler.postDelayed(scrollTask, period);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }
}
