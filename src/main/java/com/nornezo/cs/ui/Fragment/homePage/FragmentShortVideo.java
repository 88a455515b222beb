/*
 * Supplies a ShortVideoView as the fragment's view. newInstance writes all five values, URL, page
 * id, page name, "TVCTRL" and "ZL", into the arguments Bundle. onCreateView reads them back and
 * passes them to the view's initData.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.ShortVideoView;
import com.nornezo.module.log.WLog;

/**
 * 短视频视图
 */

public class FragmentShortVideo extends Fragment {
    /**
     * The five keys written here are exactly the five onCreateView reads.
     */
    public static FragmentShortVideo newInstance(String jsonUrl, int pageID, String pageName, String tvCtrl, boolean zl) {
        FragmentShortVideo fragmentShortVideo = new FragmentShortVideo();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        bundle.putString("TVCTRL", tvCtrl);
        bundle.putBoolean("ZL", zl);
        fragmentShortVideo.setArguments(bundle);
        return fragmentShortVideo;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ShortVideoView shortVideoView = new ShortVideoView(getActivity());
        Bundle bundle = getArguments();
        // Arguments survive recreation, so after a restore the same five values reach initData
        // again.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            String tvCtrl = bundle.getString("TVCTRL");
            boolean zl = bundle.getBoolean("ZL");
            shortVideoView.initData(jsonUrl, pageID, pageName, tvCtrl, zl);
        } else {
            WLog.i("FragmentShortVideo", "onCreateView: 初始化失败");
        }
        return shortVideoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
