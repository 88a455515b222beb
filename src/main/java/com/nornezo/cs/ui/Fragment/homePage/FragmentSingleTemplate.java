/*
 * Supplies a SingleTemplateView as the fragment's view. The URL, page id and page name stored by
 * newInstance are read back in onCreateView and handed to the view's initData.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.SingleTemplateView;
import com.nornezo.module.log.WLog;

/**
 * 单模板视图
 */

public class FragmentSingleTemplate extends Fragment {
    /**
     * The keys must match the reads in onCreateView. The local variable name does not reflect the
     * type created.
     */
    public static FragmentSingleTemplate newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentSingleTemplate fragmentLeague = new FragmentSingleTemplate();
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
        SingleTemplateView singleTemplateView = new SingleTemplateView(getActivity());
        Bundle bundle = getArguments();
        // With no arguments, initData is skipped and only logged.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            // getInt yields 0 for an absent PAGEID, so the view would then receive page id 0.
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            singleTemplateView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentRecommend", "onCreateView: 初始化失败");
        }
        return singleTemplateView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
