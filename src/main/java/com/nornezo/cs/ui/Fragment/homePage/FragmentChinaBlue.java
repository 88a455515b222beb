/*
 * Hosts a ChinaBlueView built in code as the whole fragment view, passing it the URL, page id and
 * page title that newInstance stored in the arguments.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.ChinaBlueView;
import com.nornezo.module.log.WLog;

public class FragmentChinaBlue extends Fragment {
    /**
     * The keys written here must match the ones read in onCreateView.
     */
    public static FragmentChinaBlue newInstance(String jsonUrl, int layerId, String pageTitle) {

        FragmentChinaBlue fragment = new FragmentChinaBlue();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", layerId);
        bundle.putString("PAGENAME", pageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ChinaBlueView chinaBlueView = new ChinaBlueView(getActivity());

        Bundle data = getArguments();
        // Without arguments the view is still returned but initData is never called; only a log
        // line marks it.
        if (data != null) {
            String url = data.getString("JSONURL");
            int pageId = data.getInt("PAGEID");
            String pageName = data.getString("PAGENAME");
            chinaBlueView.initData(url, pageId, pageName);
        } else {
            WLog.i("FragmentRecommend", "onCreateView: 初始化失败");
        }

        return chinaBlueView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
