/*
 * Builds and caches one fragment per "position" value from an argument bundle, choosing the
 * fragment class from the bundle's "layout" string. A cached fragment is returned as it is,
 * whatever layout a later bundle names. It stays cached until clearCache empties the cache or
 * clearFragment, called from a fragment's onDestroy, removes it.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactory {
    public static final String SHORT_VIDEO_LIST = "ShortVideo_List";
    public static final String SHORT_VIDEO_LIST_ONE = "ShortVideo_List1";

    private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    /**
     * When nothing is cached at the position, b must hold a non-null "layout". Layouts that match
     * no name here fall back to FragmentChannelMovieHome.
     */
    public static Fragment buildFragment(Bundle b) {
        String layout = b.getString("layout");
        b.getString("jsonUrl");
        int index = b.getInt("position", 0);
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            if (layout.equalsIgnoreCase("Recommend_Movie")
                    || layout.equalsIgnoreCase("News_List")
                    || layout.equalsIgnoreCase("Movie_List")) {
                fragment = new FragmentChannelMovieHome();
            }else if (layout.equalsIgnoreCase(SHORT_VIDEO_LIST)) {
                fragment = new FragmentChannelNewsList();
            }else if (layout.equalsIgnoreCase(SHORT_VIDEO_LIST_ONE)) {
                fragment = new FragmentChannelShortVideoList();
            } else {
                fragment = new FragmentChannelMovieHome();
            }
            fragments.put(index, fragment);

            // Arguments are attached only on first creation, so a later bundle for the same
            // position is ignored.
            fragment.setArguments(b);
        }
        return fragment;
    }

    public static void clearCache() {
        SparseArray<Fragment> fragments = FragmentFactory.fragments;
        int fsize = FragmentFactory.fragments.size();
        // valueAt(i) walks every cached entry, so this hides all the news-list
        // fragments before the cache is emptied.
        for (int i = 0; i < fsize; i++) {
            if (fragments.valueAt(i) instanceof FragmentChannelNewsList)
                fragments.valueAt(i).setUserVisibleHint(false);
        }
        fragments.clear();
    }

    /**
     * SparseArray.indexOfValue compares by identity, so only this exact instance leaves the cache;
     * a fragment that is not cached is ignored.
     */
    public static void clearFragment(Fragment fragment) {
        SparseArray<Fragment> fragments = FragmentFactory.fragments;
        if (fragments != null && fragments.size() > 0) {
            int index = fragments.indexOfValue(fragment);
            if (index >= 0) {
                fragments.removeAt(index);
            }
        }
    }
}
