/*
 * Supplies a LeagueView as the fragment's view. newInstance writes the URL, page id and page name
 * into the arguments. onCreateView reads those plus "TVCTRL" and "ZL" and calls the view's
 * five-argument initData with them.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.LeagueView;
import com.nornezo.module.log.WLog;

/**
 * 联赛视图
 */

public class FragmentLeague extends Fragment {

    /**
     * Writes three of the five keys that onCreateView reads.
     */
    public static FragmentLeague newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentLeague fragmentLeague = new FragmentLeague();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentLeague.setArguments(bundle);
        return fragmentLeague;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LeagueView leagueView = new LeagueView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            // Absent keys come back as null for tvCtrl and false for zl, which is what arguments
            // from newInstance produce.
            String tvCtrl = bundle.getString("TVCTRL");
            boolean zl = bundle.getBoolean("ZL");
            leagueView.initData(jsonUrl, pageID, pageName, tvCtrl, zl);
        } else {
            WLog.i("FragmentLeague", "onCreateView: 初始化失败");
        }
        return leagueView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
