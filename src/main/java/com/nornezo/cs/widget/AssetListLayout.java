package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityPlayer;

/**
 * Shows up to six asset titles as a vertical list inside one focusable container, tracking a
 * highlighted row by hand instead of moving focus into the children. setData rebuilds the rows,
 * focusSearch moves the highlight up or down, and a click on the container is forwarded to the
 * highlighted row, which opens the player on that asset. Selection state lives in the selected
 * flag and in selectedIndex, and setSelected shows or clears the highlight.
 */
public class AssetListLayout extends LinearLayout implements  View.OnClickListener,IViewItem {
    private int selectedIndex = 0;
    private View selectedView = null;
    private boolean selected = false;

    public AssetListLayout(Context context) {
        super(context);
        initView(context);
    }

    public AssetListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AssetListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_asset_list_layout, this, false);
        setOrientation(VERTICAL);
        // Blocking descendant focus keeps D-pad focus on this container, so row changes arrive
        // through focusSearch rather than through child focus, and clicks are relayed to the
        // highlighted row in onClick.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundResource(R.drawable.asset_list_corner_bg);
        setOnClickListener(this);
    }


    @Override
    public void setData(CatData.BaseElement data) {
        // RecyclerView会复用item,因此要清空
        removeAllViews();
        selectedView = null;
        selectedIndex = 0;
        CatData.Element cur = (CatData.Element) data;
        // Rows are capped at six. With eight assets, only indices 0 to 5 are built, and each row
        // is given the count 6.
        int childSize = cur.getAssets().size();
        if (childSize > 6) {
            childSize = 6;
        }

        CatData.AssetElement assetInfo = null;
        AssetListItem item = null;

        for (int i = 0; i < childSize; i++) {
            assetInfo = cur.getAssets().get(i);
            item = new AssetListItem(getContext());
            item.setData(assetInfo);
            item.setIndex(i);
            item.setJsonUrl(data.getJsonUrl());
            item.setCount(childSize);

            this.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A reused container that is already selected highlights row 0 again, since selectedIndex
        // was reset above.
        if (selected) {
            setSelectItem(selectedIndex);
        }
    }

    /**
     * The superclass setter is not called, so the flag is kept here and isSelected returns it.
     * Deselecting clears only the row at selectedIndex and leaves selectedIndex and selectedView
     * as they were.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            setSelectItem(selectedIndex);
        } else {
            View last = this.getChildAt(selectedIndex);
            if (last != null) {
                last.setSelected(false);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Clears the previous row and marks the child at index; an index with no child leaves no row
     * highlighted.
     */
    private void setSelectItem(int index) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = this.getChildAt(index);
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    @Override
    public View focusSearch(int direction) {
        switch (direction) {
            case View.FOCUS_UP: {//向上
                // Returning this while there is a row to move to keeps focus in the container. At
                // the first or last row the call falls through, so focus can leave the list.
                if (selectedIndex > 0) {
                    selectedIndex--;
                    setSelectItem(selectedIndex);
                    return this;
                }
                break;
            }
            case View.FOCUS_DOWN: {//向下
                if (selectedIndex < getChildCount() - 1) {
                    selectedIndex++;
                    setSelectItem(selectedIndex);
                    return this;
                }
                break;
            }
        }
        return super.focusSearch(direction);
    }

    @Override
    public void onClick(View v) {
        if (selectedView != null) {
            selectedView.performClick();
        }
    }

    /**
     * One row, which shows an asset name and starts ActivityPlayer on that asset when clicked. It
     * is an inner class, so each instance needs an enclosing AssetListLayout.
     */
    public class AssetListItem extends LinearLayout implements IViewItem, View.OnClickListener {
        private TextView titleView;
        private int index;
        private String jsonUrl;
        private int count;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public AssetListItem(Context context) {
            super(context);
            initView(context);
        }

        public AssetListItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public AssetListItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.item_asset_list_item, this);
            titleView = (TextView) this.findViewById(R.id.name);
            setOnClickListener(this);
        }

        @Override
        public void setData(CatData.BaseElement info) {
            titleView.setText(info.getName());
        }

        @Override
        public void onClick(View v) {
            // The extras carry play type 1, this row's index, and the list URL with page 1 and a
            // page size equal to the row count. For a count of 6 the URL ends in &page=1&psize=6.
            Intent intent = new Intent();
            intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
            intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
            intent.putExtra(ActivityPlayer.ASSET_URL, jsonUrl+"&page=1&psize="+count);
            IntentMap.startIntent(getContext(), intent, null,null, ActivityPlayer.class);
        }
    }
}
