/*
 * Shows a category's pages in a ViewPager and forwards back presses, focus searches and selection
 * changes to the page fragment that the adapter returns for the current item. onCreateView creates
 * the pager, keeps three pages on each side alive and sets the page-change scroll time to 500
 * through a replaced scroller. The parent must then call setAdapter before any back, focus or page
 * event arrives. onActivityCreated adds the page listener, which remembers the selected page so it
 * can be told when it stops being selected. cleanResource runs from onDestroy, not from
 * onDestroyView.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.FixedSpeedScroller;
import com.nornezo.cs.widget.adapter.BlockPageAdapter;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Field;

public class FragmentBlockContainer extends FragmentChannelBase {

    private static final String TAG = "FragmentBlockContainer";
    private ViewPager viewPager;
    private BlockPageAdapter pageAdapter;
    /**
     * Page last told onSelected, so the next selection can call onUnSelected on it.
     */
    private FragmentPageBase selectedPage;
    private FixedSpeedScroller scroller = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_block_container, container, false);

        viewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(3);

        setScrollerTime(500);

        return fragmentView;
    }

    @Override
    public boolean onBackPressed() {
        int index = viewPager.getCurrentItem();
        FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(index);
        if (fragment == null) // 当前页面被GC回收
            WLog.e(TAG, "OOM导致被强制GC回收Fragment");
        else
            return fragment.onBackPressed();
        // False when the current page is missing; otherwise the page's own result.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on viewPager, which onCreateView has already set by this point.
        registerPageListener();
    }

    void registerPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null != selectedPage) {
                    selectedPage.onUnSelected();
                }

                // Reads getCurrentItem rather than position; if the adapter gives no page,
                // selectedPage keeps the old page, which has already been unselected.
                int index = viewPager.getCurrentItem();
                FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(index);
                if (null != fragment) {
                    fragment.onSelected();
                    selectedPage = fragment;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Must follow onCreateView, since viewPager is null before it.
     */
    public void setAdapter(BlockPageAdapter adapter) {
        pageAdapter = adapter;
        viewPager.setAdapter(pageAdapter);
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    /**
     * Returns the current page's answer, or null when the adapter has no page for the current
     * item.
     */
    public View focusSearch(View focused, int direction) {
        FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            return fragment.focusSearch(focused, direction);
        }
        return null;
    }

    /**
     * 设置viewpager的切换速度
     *
     * @param duration 数值越大，viewpager滚动的速度越慢
     */
    public void setScrollerTime(int duration) {
        // The first call swaps ViewPager's private mScroller for a FixedSpeedScroller via
        // reflection; later calls only change its time. Exceptions are swallowed, so if the field
        // lookup fails scroller stays null and the pager keeps its own scrolling.
        try {
            if (null != scroller) {
                scroller.setTime(duration);
            } else {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
                scroller.setTime(duration);
                field.set(viewPager, scroller);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanResource();
    }

    /**
     * Each reference is nulled after it is released, so a repeated call does nothing.
     */
    public void cleanResource() {
        if (null != pageAdapter) {
            pageAdapter.clearData();
            pageAdapter = null;
        }

        if (null != viewPager) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        if (null != selectedPage) {
            selectedPage = null;
        }

        if (null != scroller) {
            scroller = null;
        }
    }
}
