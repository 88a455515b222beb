/*
 * Base for grid adapters that keep their own copy of a model list and return null for positions
 * past the end instead of throwing.
 */
package com.nornezo.cs.widget.adapter;

import android.widget.BaseAdapter;

import com.nornezo.cs.model.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class GridExAdapterBase extends BaseAdapter {

    private List<Model> items = new ArrayList<Model>();

    /**
     * Copies the entries, so later changes to the caller's list do not affect the grid.
     */
    public void setData(List<? extends Model> list) {
        items.clear();
        items.addAll(list);
    }

    public Model getItemData(int position) {
        // Returns null rather than throwing when the position is past the end.
        return ( position < items.size() ? items.get(position) : null );
    }

    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Model getItem(int position) {
        return ( position < items.size() ? items.get(position) : null );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
