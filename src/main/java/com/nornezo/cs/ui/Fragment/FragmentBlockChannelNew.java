/*
 * Hosts a channel screen made of a left column fragment and a container fragment, both taken from
 * the inflated layout and tied together through one ChannelHomeAdapter. onCreateView binds the
 * left column to the container's pager and then applies data stored by an earlier setData call.
 * initData drops children with an empty or excluded layout, hands the rest to the adapter as pages
 * and picks the starting tab. Focus searches are answered by whichever column holds focus, and a
 * rightward move out of the left column is handed to the container. cleanResource, run from
 * onDestroyView, releases everything and resets the flags for the next view.
 */
package com.nornezo.cs.ui.Fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.adapter.ChannelHomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockChannelNew extends FragmentChannelBase {

    private BlockLinearLayout blockLayout;
    private FragmentBlockLeftNew leftFragment;
    private FragmentBlockContainerNew containerFragment;
    private ChannelHomeAdapter channelAdapter;
    private boolean pagerBound = false;

    /**
     * Category and tab index from the latest setData, kept so onCreateView can apply them when
     * setData ran before the view existed.
     */
    CatData catData;
    int tabIndex;
    /**
     * Set by initData once the pages reach the adapter; cleared only by cleanResource.
     */
    boolean dataLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_block_new, container, false);

        blockLayout = (BlockLinearLayout) fragmentView.findViewById(R.id.blockFrame);
        blockLayout.setOnFocusSearchListener(focusSearchListener);
        blockLayout.setOnChildFocusListener(childFocusListener);

        containerFragment =
                (FragmentBlockContainerNew) getChildFragmentManager().findFragmentById(R.id.containerBlock);
        leftFragment =
                (FragmentBlockLeftNew) getChildFragmentManager().findFragmentById(R.id.leftBlock);
        channelAdapter = new ChannelHomeAdapter(getChildFragmentManager(), true);

        if (!pagerBound) {
            leftFragment.setViewPager(containerFragment.getViewPager());
            leftFragment.setTabAdapter(channelAdapter);
            containerFragment.setAdapter(channelAdapter);
            pagerBound = true;
        }

        // Applies data from a setData call made before the view existed; when there was none,
        // catData is null and initData returns at once.
        initData(catData, tabIndex);
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        addToBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled only while focus is in the container, and the container's answer is
        // returned unchanged.
        if (containerFragment.getView().hasFocus()) {
            return containerFragment.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanResource();
    }

    /**
     * Each reference is nulled after it is released, so a second call only resets the flags.
     */
    public void cleanResource() {
        if (null != blockLayout) {
            blockLayout.removeAllViews();
            blockLayout = null;
        }

        if (null != leftFragment) {
            leftFragment.cleanResource();
            leftFragment = null;
        }

        if (null != containerFragment) {
            containerFragment.cleanResource();
            containerFragment = null;
        }

        if (null != channelAdapter) {
            channelAdapter.clearData();
            channelAdapter = null;
        }
        // Resetting both flags lets the next onCreateView rebind the pager and rerun initData with
        // the stored catData.
        pagerBound = false;
        dataLoaded = false;
    }

    /**
     * Before the view exists leftFragment is null, so the call only stores the values for
     * onCreateView.
     */
    public void setData(CatData catData, int idx) {
        this.catData = catData;
        this.tabIndex = idx;
        initData(catData, idx);
    }

    public void initData(CatData root, int idx) {
        // blockLayout is checked as well because initData calls requestFocus on it further down.
        if (null == leftFragment || null == blockLayout || null == root || dataLoaded)
            return;

        List<CatData.BaseElement> childs = new ArrayList<>();
        CatData.BaseElement child;
        int sz = root.getChildCats().size();
        // searchIdx counts excluded children so far, including the current one; idxSkip keeps that
        // count for children before idx.
        int searchIdx = 0;
        int idxSkip = 0;

        for (int i = 0; i < sz; i++) {
            child = (CatData.BaseElement) root.getChildCats().get(i);
            // Children with no layout name, a search or filter layout, or either recommend layout
            // are left out of the pages, and none of them is passed to the left column.
            if (TextUtils.isEmpty(child.getLayout())
                    || child.getLayout().equalsIgnoreCase("Wasu_Search")
                    || child.getLayout().equalsIgnoreCase("Wasu_Filter")
                    || child.getLayout().equalsIgnoreCase("Recommend_Movie")
                    || child.getLayout().equalsIgnoreCase("Recommend_News")) {
                searchIdx++;
            } else {
                childs.add(child);
            }
            if (i < idx) {
                idxSkip = searchIdx;
            }

            // For a kept child, i - searchIdx is its tab position: with children recommend, A, B
            // and B flagged, B at i 2 becomes tab 1. A later flagged child overrides an earlier
            // one.
            if (0 != child.getSelected()) {
                channelAdapter.setTabSelected(i - searchIdx);
            }
        }

        // A nonzero idx replaces the flag-based choice; idx 2 with one excluded child before it
        // gives idxSkip 1 and selects tab 1.
        if (0 != idx) {
            // Only entries dropped before idx are subtracted; the result is clamped at 0.
            channelAdapter.setTabSelected(idx - idxSkip >= 0 ? idx - idxSkip : 0);
        }
        leftFragment.saveData(root);

        blockLayout.requestFocus();
        channelAdapter.setData(childs);
        channelAdapter.notifyDataSetChanged();

        dataLoaded = true;
    }

    private boolean focusAtTop = true;
    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            View nextFocused = null;
            // While the left column holds focus it is asked first; with no result, a rightward
            // move sends focus to the container's view.
            if(null != leftFragment.getView() && leftFragment.getView().hasFocus()){
                nextFocused = leftFragment.focusSearch(focused, direction);
                if(nextFocused == null) {
                    if(direction == View.FOCUS_UP) {
                        focusAtTop = true;
                    } else if(direction == View.FOCUS_RIGHT) {
                        if(null != containerFragment.getView()) {
                            // If this request succeeds the container now holds focus, so the check
                            // below also runs for this same rightward search and may return the
                            // container's target.
                            containerFragment.getView().requestFocus();
                        }
                    }
                }
            }

            // While the container holds focus, up and left moves get no target here; every other
            // direction is answered by the current page.
            if(null != containerFragment.getView() && containerFragment.getView().hasFocus()){
                if(direction == View.FOCUS_UP) {
                    focusAtTop = false;
                } else if(direction != View.FOCUS_LEFT) {
                    nextFocused = containerFragment.focusSearch(focused, direction);
                }
            }

            return nextFocused;
        }
    };

    private final BlockLinearLayout.OnChildFocusListener childFocusListener = new BlockLinearLayout.OnChildFocusListener() {
        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            // Once the child fragment manager is destroyed, or either column's view is gone, the
            // request reports success without moving focus.
            if (getChildFragmentManager().isDestroyed()) {
                return true;
            }

            if(null == leftFragment.getView() || null == containerFragment.getView()) {
                return true;
            }
            // The left column is tried first, and the container only when the left column refuses.
            boolean result = leftFragment.getView().requestFocus(direction, previouslyFocusedRect);
            if(result) {
                return true;
            }

            result = containerFragment.getView().requestFocus(direction, previouslyFocusedRect);

            return result;
        }

        @Override
        public void onRequestChildFocus(View child, View focused) {
            if (getChildFragmentManager().isDestroyed()) {
                return;
            }
        }
    };
}
