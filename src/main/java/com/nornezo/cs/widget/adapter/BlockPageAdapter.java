/*
 * Keeps a list of Model pages for a FragmentStatePagerAdapter, with subclasses building each
 * page's fragment from getItemData. It also stores a selected-tab index that callers set and read
 * back. The page count is the list size.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nornezo.cs.model.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class BlockPageAdapter extends FragmentStatePagerAdapter {
    private List<Model> models;
    private int tabIndex;

    public BlockPageAdapter(FragmentManager fm) {
        super(fm);
        models = new ArrayList<>();
        tabIndex = 0;
    }

    /**
     * Copies the items in rather than keeping the caller's list, and does not notify the pager, so
     * callers call notifyDataSetChanged themselves.
     */
    public void setData(List<? extends Model> data){
        models.clear();
        models.addAll(data);
    }

    public void clearData(){
        models.clear();
    }

    public Model getItemData(int position) {
        // Past the end this returns null, e.g. position 3 with three models.
        return position < models.size() ? models.get(position) : null;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    public void setTabSelected(int index) {
        tabIndex = index;
    }

    public int getTabSelected() {
        return tabIndex;
    }

}
