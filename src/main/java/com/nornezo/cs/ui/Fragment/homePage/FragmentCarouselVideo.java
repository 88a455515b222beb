/*
 * Wraps a CarouselVideoView as the fragment's view, passing the URL, page id and page name from
 * its arguments to initData. Visibility hints and the resume/pause lifecycle drive the view's
 * header and video. Becoming visible calls delayShowHeader, while becoming hidden or pausing calls
 * coverHeader. Resuming calls showVideo. Each of these calls is skipped while the view has not
 * been created yet.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.CarouselVideoView;
import com.nornezo.module.log.WLog;

/**
 * 首页轮播视频的容器
 */

public class FragmentCarouselVideo extends Fragment {
    /**
     * Null until onCreateView, which every hint and lifecycle call below checks before use.
     */
    private CarouselVideoView carouselVideoView;
    public boolean isVisible;

    /**
     * Stores the three values under the keys read in onCreateView.
     */
    public static FragmentCarouselVideo newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentCarouselVideo fragmentCarouselVideo = new FragmentCarouselVideo();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentCarouselVideo.setArguments(bundle);
        return fragmentCarouselVideo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        carouselVideoView = new CarouselVideoView(getActivity());
        Bundle bundle = getArguments();
        // If arguments are missing, initData is never called and only a log line is written.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            carouselVideoView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentCarouselVideo", "onCreateView: 初始化失败");
        }
        return carouselVideoView;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        // Hints can arrive before onCreateView, and those hints are dropped here because nothing
        // stores them for later replay.
        if (carouselVideoView != null) {
            if (isVisible) {
                carouselVideoView.delayShowHeader();
            } else {
                carouselVideoView.coverHeader();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (carouselVideoView != null) {
            // Runs on every resume, including a return from another screen, not just on first
            // display.
            carouselVideoView.showVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (carouselVideoView != null) {
            // Pausing covers the header just as a hidden hint does, keeping the two paths
            // consistent.
            carouselVideoView.coverHeader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
