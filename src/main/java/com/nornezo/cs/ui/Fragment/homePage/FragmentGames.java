/*
 * Supplies a GamesView as the fragment's view, passing it five values read from the arguments
 * Bundle. The URL, page id and page name come from newInstance. The "TVCTRL" and "ZL" keys are
 * also read, but newInstance never writes them.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.GamesView;
import com.nornezo.module.log.WLog;

/**
 * 赛事视图
 */

public class FragmentGames extends Fragment {

    /**
     * Stores JSONURL, PAGEID and PAGENAME only.
     */
    public static FragmentGames newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentGames fragmentGames = new FragmentGames();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentGames.setArguments(bundle);
        return fragmentGames;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GamesView gamesView = new GamesView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            // For arguments made by newInstance these two keys are absent, giving null here and
            // false for zl, the Bundle defaults.
            String tvCtrl = bundle.getString("TVCTRL");
            boolean zl = bundle.getBoolean("ZL");
            gamesView.initData(jsonUrl, pageID, pageName, tvCtrl, zl);
        } else {
            WLog.i("FragmentLeague", "onCreateView: 初始化失败");
        }
        return gamesView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
