// Small working replacement for the YunOS TV focus widgets: a gallery over android.widget.Gallery that keeps the
// item count, spacing and scroll state its subclasses read and lets them move the selection.
package com.yunos.tv.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

public class Gallery extends android.widget.Gallery {
    public static final int FOCUSABLES_IN_TOUCH_MODE = FOCUSABLES_TOUCH_MODE;
    protected int mFlingScrollFrameCount;
    protected int mItemCount;
    protected int mSpacing;
    protected int mLastScrollState;
    private int mScrollRemaining;
    private SpinnerAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        }

        @Override
        public void onInvalidated() {
            mItemCount = 0;
        }
    };

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mItemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setSpacing(int spacing) {
        mSpacing = spacing;
        super.setSpacing(spacing);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(null, view, position, id);
            }
        });
    }

    protected void setSelectedPositionInt(int position) {
        if (position >= 0 && position < mItemCount) {
            setSelection(position);
        }
    }

    protected void setNextSelectedPositionInt(int position) {
        setSelectedPositionInt(position);
    }

    public void setFlingScrollFrameCount(int count) {
        mFlingScrollFrameCount = count;
    }

    public boolean isFling() {
        return mLastScrollState == 2;
    }

    public int getLeftScrollDistance() {
        return mScrollRemaining;
    }

    public void smoothScrollBy(int distance) {
        mScrollRemaining = 0;
        requestLayout();
    }
}
