/*
 * Supplies DiffUtil with a comparison of two SeriesData lists, matching items by id. DiffUtil
 * first asks for both sizes, then calls the two compare methods with positions inside those sizes.
 * Contents count as the same whenever the items do, so only insertions, removals and moves are
 * reported, never changes.
 */
package com.nornezo.cs.widget.recycleview.diffutils;

import android.support.v7.util.DiffUtil;

import com.nornezo.cs.widget.recycleview.SeriesImageRecycleView;

import java.util.List;

public class DiffSeriesBean extends DiffUtil.Callback {

    List<SeriesImageRecycleView.SeriesData> oldList;
    List<SeriesImageRecycleView.SeriesData> newList;

    public DiffSeriesBean(List<SeriesImageRecycleView.SeriesData> oldList, List<SeriesImageRecycleView.SeriesData> newList){
        this.oldList=oldList;
        this.newList=newList;

    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for its items.
        return oldList!=null?oldList.size():0;
    }

    @Override
    public int getNewListSize() {
        return newList!=null?newList.size():0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        SeriesImageRecycleView.SeriesData oldBean= oldList.get(oldItemPosition);
        SeriesImageRecycleView.SeriesData newBean= newList.get(newItemPosition);
        if (oldBean==null&&newBean==null)
        return true;

        if (oldBean==null||newBean==null)
        return false;

        return oldBean.getId().equals(newBean.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame( oldItemPosition,  newItemPosition);
    }
}
