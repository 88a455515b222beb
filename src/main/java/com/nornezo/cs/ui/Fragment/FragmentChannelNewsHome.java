/*
 * Shows a channel page by inflating a fixed layout, then builds a NewsAdapter once the host
 * activity exists. The adapter reports zero rows and returns no views, and fetched CatData leaves
 * the page unchanged.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.CatData;

public class FragmentChannelNewsHome extends FragmentPageBase {
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root element's layout_ attributes are not applied against any
        // container.
        return inflater.inflate(R.layout.fragment_channel_movie_home_new, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newsAdapter = new NewsAdapter();
    }

    @Override
    public void onFetchData(CatData json) {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false tells the caller this page does not consume the back key.
        return false;
    }

    class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }
}
