/*
 * Pages a copied list of objects as fragments and asks a caller-supplied ViewInterface to build
 * each page from its position and item. When the callback is absent or returns null, an empty
 * Fragment is used, so getItem never returns null. releaseResources drops the callback, and pages
 * created after that come out blank. destroyItem removes the fragment in its own transaction
 * before the base class saves state and removes it.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ContPagerAdapter extends FragmentStatePagerAdapter {

    private ViewInterface viewInterface;

    private List<Object> items = new ArrayList<Object>();

    public ContPagerAdapter(FragmentManager fm, List<?> list) {
        super(fm);

        viewInterface = null;

        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItemData(int pos) {
        return items.size() > pos ? items.get(pos) : null;
    }

    @Override
    public Fragment getItem(int pos) {
        if (viewInterface != null) {
            // Null is passed for the last two arguments because there is no fragment to reuse and
            // no container at this point.
            Fragment fragment = viewInterface.getView(pos, getItemData(pos), null, null);
            if (fragment == null)
                fragment = new Fragment();
            return fragment;
        }

        return new Fragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The fragment must still be attached, because getFragmentManager returns null otherwise.
        // commitAllowingStateLoss lets the removal proceed even after the host has saved its
        // state.
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();

        super.destroyItem(container, position, object);
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    public void releaseResources() {
        viewInterface = null;
    }

    public interface ViewInterface {
        // 获取页面接口
        Fragment getView(int pos, Object obj, Fragment v, ViewGroup parent);
    }

}
