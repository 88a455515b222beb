package com.nornezo.cs.widget.wheelview;

import android.widget.BaseAdapter;

/**
 * Base of the adapters a WheelView shows: subclasses give getCount and getView; the data set
 * observers come from BaseAdapter.
 */
public abstract class AbstractWheelAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
