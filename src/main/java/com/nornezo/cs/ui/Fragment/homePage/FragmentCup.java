/*
 * Supplies a CupView as the fragment's view and initializes it from the arguments Bundle.
 * newInstance writes only the URL, page id and page name. onCreateView also reads the "TVCTRL" and
 * "ZL" keys and passes all five values to the view's five-argument initData.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.CupView;
import com.nornezo.module.log.WLog;

/**
 * 杯赛视图
 */

public class FragmentCup extends Fragment {

    /**
     * Only JSONURL, PAGEID and PAGENAME are stored here.
     */
    public static FragmentCup newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentCup fragmentCup = new FragmentCup();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentCup.setArguments(bundle);
        return fragmentCup;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CupView cupView = new CupView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            // newInstance stores neither key, so arguments built there yield null here and false
            // below, the Bundle defaults for missing keys.
            String tvCtrl = bundle.getString("TVCTRL");
            boolean zl = bundle.getBoolean("ZL");
            cupView.initData(jsonUrl, pageID, pageName, tvCtrl, zl);
        } else {
            WLog.i("FragmentLeague", "onCreateView: 初始化失败");
        }
        return cupView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
