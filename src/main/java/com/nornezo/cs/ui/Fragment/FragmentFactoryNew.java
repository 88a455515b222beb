/*
 * Builds and caches one FragmentChannelMovieHomeNew per "position" value, setting its type from
 * the bundle's "layout" string. As in FragmentFactory, a cached fragment is returned unchanged for
 * later bundles. It stays cached until clearCache or clearFragment removes it.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactoryNew {
    private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public static Fragment buildFragment(Bundle b) {
        String layout = b.getString("layout");
        b.getString("jsonUrl");
        int index = b.getInt("position", 0);
        Fragment fragment = fragments.get(index);
        // With no cached fragment and no "layout" in the bundle, null is returned and nothing is
        // cached.
        if (fragment == null && layout != null) {
                fragment = new FragmentChannelMovieHomeNew();
                // Short-video and column-detail layouts get type 1. Every other layout, including
                // the movie and news lists, gets type 0.
                if (layout.equalsIgnoreCase("Recommend_Movie")
                        || layout.equalsIgnoreCase("News_List")
                        || layout.equalsIgnoreCase("Movie_List")) {
                    ((FragmentChannelMovieHomeNew) fragment).setType(0);
                }
                else if (layout.equalsIgnoreCase("ShortVideo_List")
                        || layout.equalsIgnoreCase("ShortVideo_List1")
                        || layout.equalsIgnoreCase("Column_Detail_List1")) {
                    ((FragmentChannelMovieHomeNew) fragment).setType(1);
                }
                else {
                    ((FragmentChannelMovieHomeNew) fragment).setType(0);
                }

            fragments.put(index, fragment);

            fragment.setArguments(b);
        }
        return fragment;
    }

    public static void clearCache() {
        SparseArray<Fragment> fragments = FragmentFactoryNew.fragments;
        int fsize = FragmentFactoryNew.fragments.size();
        for (int i = 0; i < fsize; i++) {
            if (fragments.get(i) instanceof FragmentChannelNewsList)
                fragments.get(i).setUserVisibleHint(false);
        }
        // Emptying the cache makes each later buildFragment call create a fresh fragment.
        fragments.clear();
    }

    public static void clearFragment(Fragment fragment) {
        SparseArray<Fragment> fragments = FragmentFactoryNew.fragments;
        if (fragments != null && fragments.size() > 0) {
            // Matching is by identity, so only this exact instance is removed; an uncached
            // fragment leaves the cache as it is.
            int index = fragments.indexOfValue(fragment);
            if (index >= 0) {
                fragments.removeAt(index);
            }
        }
    }
}
