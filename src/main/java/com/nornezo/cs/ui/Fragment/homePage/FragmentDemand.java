/*
 * Supplies a DemandView as the fragment's view. The URL, page id and page name that newInstance
 * stores under "JSONURL", "PAGEID" and "PAGENAME" are read back in onCreateView and passed to the
 * view's initData.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.DemandView;
import com.nornezo.module.log.WLog;

/**
 * 点播视图
 */

public class FragmentDemand extends Fragment {
    /**
     * The keys used here must stay in step with the reads in onCreateView.
     */
    public static FragmentDemand newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentDemand fragmentDemand = new FragmentDemand();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentDemand.setArguments(bundle);
        return fragmentDemand;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DemandView demandView = new DemandView(getActivity());
        Bundle bundle = getArguments();
        // With no arguments, initData is skipped and a log line is the only trace.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            // getInt returns 0 if PAGEID were absent, so a missing id reaches the view as 0.
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            demandView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentRecommend", "onCreateView: 初始化失败");
        }
        return demandView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
