/*
 * Turns each CatData.Cat in the inherited list into a page. The category's layout and JSON URL,
 * plus the position, go into a Bundle. One of two fragment factories, chosen once in the
 * constructor, builds the fragment from that Bundle. The page title is the category name.
 */
package com.nornezo.cs.widget.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.Fragment.FragmentFactory;
import com.nornezo.cs.ui.Fragment.FragmentFactoryNew;

public class ChannelHomeAdapter extends BlockPageAdapter {

    boolean useNewFactory;
    public ChannelHomeAdapter(FragmentManager fm, boolean use) {
        super(fm);
        useNewFactory = use;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The cast requires setData to have been given CatData.Cat items, since any other Model
        // type throws ClassCastException here.
        CatData.Cat cat = (CatData.Cat) getItemData(position);
        if(cat == null) return null;
        bundle.putString("layout", cat.getLayout());
        bundle.putString("jsonUrl", cat.getJsonUrl());
        bundle.putInt("position",position);
        if(useNewFactory) return FragmentFactoryNew.buildFragment(bundle);
        else return FragmentFactory.buildFragment(bundle);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CatData.Cat cat = (CatData.Cat) getItemData(position);
        // Positions with no item get an empty title rather than null.
        return cat != null ? cat.getName() : "";
    }

}
