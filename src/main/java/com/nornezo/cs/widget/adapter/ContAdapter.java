/*
 * Adapts a copied list of objects to a BaseAdapter. All row creation is handed to a ViewInterface
 * callback that the caller installs with setViewInterface. Each view the callback returns is
 * recorded under its position through a weak reference. getObject can then find the view last
 * built for a position without keeping it alive once the list drops it.
 */
package com.nornezo.cs.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContAdapter extends BaseAdapter {

    private ViewInterface viewInterface = null;

    private List<Object> items;

    /**
     * Keyed by position, so a later getView for the same position replaces the earlier entry.
     */
    public HashMap<Integer, Reference<View>> viewMap = new HashMap<Integer, Reference<View>>();

    // 传入函数，请在相关数据对象复制后调用
    public ContAdapter(List<?> list) {
        items = new ArrayList<Object>();
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    // 清空数据
    public void clearData() {
        // 清空数据
        items.clear();
    }

    /**
     * 获取对象个数
     *
     * @return 返回对象个数
     */
    public int getCount() {
        return items.size();
    }

    /**
     * 获取对象函数
     *
     * @return 获取对象
     */
    public Object getItem(int pos) {
        // Positions past the end give null, which getView then hands to the callback as obj.
        return items.size() > pos ? items.get(pos) : null;
    }

    public View getObject(int pos) {
        Reference<View> obj = viewMap.get(pos);
        if(obj == null)
            return null;
        // Returns null both when no view was recorded for pos and when the weakly held view has
        // been collected.
        return obj.get();
    }

    public View getView(int pos, View view, ViewGroup parent) {
        View v = null;
        if (viewInterface != null) {
            // With no callback installed, v stays null and null is returned as the row view.
            v = viewInterface.getView(pos, getItem(pos), view, parent);
        }
        // Recorded even when v is null, in which case getObject returns null for that position.
        viewMap.put(Integer.valueOf(pos), new WeakReference<View>(v));
        return v;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and not the items themselves.
        return position;
    }

    public interface ViewInterface {
        // 获取页面接口
        View getView(int pos, Object obj, View v, ViewGroup parent);
    }

}
