/*
 * Hosts a channel screen made of a header fragment and a container fragment, both taken from the
 * inflated layout and tied together through one ChannelHomeAdapter. onCreateView binds the
 * header's tabs to the container's pager and then applies any data stored by an earlier setData
 * call. initData sends search and filter children to the header, turns the rest into tab pages and
 * picks the starting tab. Two listeners on the root layout route focus: searches go to the header
 * first and downward ones then go to the container. cleanResource, run from onDestroyView,
 * releases everything and resets the flags so the next view creation binds and loads again.
 */
package com.nornezo.cs.ui.Fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.adapter.ChannelHomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockChannel extends FragmentChannelBase {

    private BlockLinearLayout blockLayout;
    private FragmentBlockHeader headerFragment;
    private FragmentBlockContainer containerFragment;
    private ChannelHomeAdapter channelAdapter;
    /**
     * True once the header and container share the pager and adapter for the current view.
     */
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
        View fragmentView = inflater.inflate(R.layout.fragment_block, container, false);

        blockLayout = (BlockLinearLayout) fragmentView.findViewById(R.id.blockFrame);
        blockLayout.setOnFocusSearchListener(focusSearchListener);
        blockLayout.setOnChildFocusListener(childFocusListener);

        headerFragment =
                (FragmentBlockHeader) getChildFragmentManager().findFragmentById(R.id.headerBlock);
        containerFragment =
                (FragmentBlockContainer) getChildFragmentManager().findFragmentById(R.id.containerBlock);
        channelAdapter = new ChannelHomeAdapter(getChildFragmentManager(), false);

        // pagerBound is reset in cleanResource, so binding happens once per view creation of this
        // instance.
        if (!pagerBound) {
            headerFragment.setViewPager(containerFragment.getViewPager());
            headerFragment.setTabAdapter(channelAdapter);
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
        // Back is handled only while focus is inside the container; the container's own result is
        // ignored and true is returned.
        if (containerFragment.getView().hasFocus()) {
            containerFragment.onBackPressed();
            // The header's back handling runs 400 ms later; the null check matters because
            // cleanResource may have cleared headerFragment in the meantime.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != headerFragment)
                        headerFragment.onBackPressed();
                }
            }, 400);
            return true;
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

        if (null != headerFragment) {
            headerFragment.cleanResource();
            headerFragment = null;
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
     * Before the view exists headerFragment is null, so initData does nothing and onCreateView
     * applies the stored values later.
     */
    public void setData(CatData catData, int idx) {
        this.catData = catData;
        this.tabIndex = idx;
        initData(catData, idx);
    }

    /**
     * Runs at most once per view, because dataLoaded blocks later calls until cleanResource. A null header or root
     * makes it a no-op.
     */
    public void initData(CatData root, int idx) {
        if (null == headerFragment || null == root || dataLoaded)
            return;

        headerFragment.setCatProp(root.getCat().getCatProp());

        List<CatData.BaseElement> childs = new ArrayList<>();
        CatData.BaseElement child;
        int sz = root.getChildCats().size();
        // searchIdx counts children taken out of the tab list so far, including the current one;
        // idxSkip keeps that count for children before idx.
        int searchIdx = 0;
        int idxSkip = 0;

        for (int i = 0; i < sz; i++) {
            child = (CatData.BaseElement) root.getChildCats().get(i);
            // Search and filter children go to the header instead of becoming pages.
            if (child.getLayout().equalsIgnoreCase("Wasu_Search")) {
                headerFragment.setSearchElement(child);
                searchIdx++;
            } else if (child.getLayout().equalsIgnoreCase("Wasu_Filter")) {
                headerFragment.setFilterElement(child);
                searchIdx++;
            } else {
                childs.add(child);
            }
            if (i < idx) {
                idxSkip = searchIdx;
            }

            // For a kept child, i - searchIdx is its tab position: with children search, A, B and
            // B flagged, B at i 2 becomes tab 1. A later flagged child overrides an earlier one.
            if (0 != child.getSelected()) {
                channelAdapter.setTabSelected(i - searchIdx);
            }
        }

        // A nonzero idx overrides the children's selected flags. It is a raw child index reduced
        // by the filtered entries before it, so idx 3 with one search entry first selects tab 2.
        // Zero keeps the flag-based choice.
        if (0 != idx) {
            channelAdapter.setTabSelected(idx - idxSkip);
        }
        headerFragment.saveData(root);

        blockLayout.requestFocus();
        // The tab selection above is made before the pages are handed to the adapter and it is
        // notified.
        channelAdapter.setData(childs);
        channelAdapter.notifyDataSetChanged();

        dataLoaded = true;
    }

    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            // The header gets the first chance at every direction.
            View nextFocused = headerFragment.focusSearch(focused, direction);
            if (null != nextFocused)
                return nextFocused;

            // Only a downward move falls through to the container; any other direction the header
            // cannot answer returns null.
            if (direction == View.FOCUS_DOWN && null != containerFragment) {
                return containerFragment.focusSearch(focused, direction);
            } else {
                return nextFocused;
            }
        }
    };

    private final BlockLinearLayout.OnChildFocusListener childFocusListener = new BlockLinearLayout.OnChildFocusListener() {
        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            // Once the child fragment manager is destroyed, or the header view is gone, the
            // request reports success without moving focus.
            if (getChildFragmentManager().isDestroyed()) {
                return true;
            }

            if (headerFragment.getView() == null) {
                return true;
            }
            // Header first, then container, then the header again; the first that takes focus ends
            // the search.
            boolean result = headerFragment.getView().requestFocus(direction, previouslyFocusedRect);

            if (result)
                return true;

            result = containerFragment.getView().requestFocus(direction, previouslyFocusedRect);
            if (result)
                return true;

            result = headerFragment.getView().requestFocus(direction, previouslyFocusedRect);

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
