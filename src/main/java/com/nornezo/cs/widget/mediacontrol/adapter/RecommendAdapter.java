/*
 * Supplies list item views by handing each getView call to a pluggable ViewInterface with the
 * position, its data item and the recycled view. The constructor copies the given list, ignoring
 * null, and clearData empties it. Every view getView returns is stored as a weak reference keyed
 * by position in viewMap, so getObject returns the last view built for a position, or null when
 * none was recorded or it has been collected.
 */
package com.nornezo.cs.widget.mediacontrol.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that delegates item views to a {@link ViewInterface} and keeps weak references to them by position.
 */

public class RecommendAdapter extends BaseAdapter {
    private ViewInterface viewInterface = null;
    public HashMap<Integer, Reference<View>> viewMap = new HashMap<>();
    private List<Object> data = new ArrayList<>();

    public RecommendAdapter(List<?> data) {
        if(data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    public void clearData() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end give null rather than throwing.
        return data.size() > i ? data.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item ID.
        return i;
    }

    public View getObject(int postion) {
        Reference<View> viewReference = viewMap.get(postion);
        if(viewReference == null) {
            return null;
        }
        return viewReference.get();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView =null;
        if(viewInterface != null) {
            // Without a ViewInterface the view stays null, and that null is still recorded.
            convertView = viewInterface.getView(i, getItem(i), view, viewGroup);
        }
        // Replaces any reference stored earlier for the same position.
        viewMap.put(i,new WeakReference<View>(convertView));
        return convertView;
    }

    public interface ViewInterface{
        View getView(int position, Object o, View convertView, ViewGroup parent);

    }
}
